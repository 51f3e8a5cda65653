/*
 * Callbacks for a service's lifecycle: connection with its binder or a connection failure,
 * authentication with a token or an authentication failure, and a separate notice when Odt is
 * unsupported.
 */
package app.auth.callback;

import android.content.ComponentName;
import android.os.IBinder;

public interface IgniteServiceCallback {
    public void onIgniteServiceConnected(ComponentName componentName,
                                         IBinder iBinder);

    public void onIgniteServiceConnectionFailed(String errorMessage);

    public void onIgniteServiceAuthenticated(String token);

    public void onIgniteServiceAuthenticationFailed(String errorMessage);

    public void onOdtUnsupported();
}
