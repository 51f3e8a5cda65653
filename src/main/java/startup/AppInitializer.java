/*
 * Starts the SDK's subsystems in a fixed order on the caller's thread. It stores the context and
 * sets up activity tracking first, then crash reporting, Bugly and Firebase. Statistics follow on
 * the shared TaskExecutor pool, then ads, an online config refresh, and finally the pay provider's
 * application setup.
 */
package startup;

import android.app.Application;

import com.adv.core.AdsManager;
import com.common.common.CrashHandler;
import com.common.route.pay.PayProvider;

import app.onlineconfig.OnlineConfigManager;
import app.route.ProviderRegistry;
import app.statistic.BuglyHelper;
import app.statistic.FirebaseHelper;
import app.statistic.StatisticHelper;
import executor.TaskExecutor;
import util.ActivityTracker;
import util.AppContext;

/** Sets the SDK's subsystems going at the app's start. */
public class AppInitializer {
    public static void init(Application application) {
        AppContext.setContext(application);
        // Called for its side effect of registering the lifecycle callbacks; activities created
        // before this point are not in its list.
        ActivityTracker.getInstance(application);
        CrashHandler.getInstance().init(application);
        BuglyHelper.initBugly(application);
        FirebaseHelper.initFirebase(application);
        // DMA consent is set right after Firebase starts and before FCM and remote config are
        // started.
        FirebaseHelper.setDmaConsent();
        FirebaseHelper.initFcm();
        FirebaseHelper.initFireConfig();
        StatisticHelper.init(application, TaskExecutor.getExecutor());
        AdsManager.getInstance().init(application);
        OnlineConfigManager.getInstance().refreshConfig();
        ProviderRegistry.getInstance().getProvider(PayProvider.class).initInApplication(application);
    }
}
