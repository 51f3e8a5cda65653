/* Stand-in for the in-house ("Adv") ad SDK's listener, which cannot be had. */
package apicallback;

import android.view.View;

public interface AdvListener {
    void onSpreadPrepareClosed();

    void onRecieveFailed(View view, String message);

    void onRecieveSuccess(View view, String creativeId, boolean canOnlineInstall);

    void onDisplayed(View view);

    void onClicked(View view);

    void onCompleted(View view);

    void onClosedAd(View view);
}
