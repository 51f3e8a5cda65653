/*
 * Initialises the Vungle SDK once per process through a lazily created singleton, and applies its
 * privacy settings. initPlatforSDK starts asynchronous initialisation with the application context
 * and FIRSTID. When it succeeds, it sets the GDPR status before reporting success to the base
 * manager. Errors are recorded and reported as failures. updatePrivacyStates maps the app's age
 * restriction check onto Vungle's COPPA flag.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import common.AgeRestrictionChecker;
import util.AsyncTaskManager;
import common.PrivacyConfig;
import app.core.UserAppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VungleInitManager extends BaseInitManager {

    private List<String> firstInitPidList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Because the field is volatile, a thread that sees it as non-null also sees the fully
     * constructed manager.
     */
    private static volatile VungleInitManager instance;

    private VungleInitManager() {
        TAG = "VungleInitManager ";
    }

    /**
     * Double-checked lazy creation on a volatile instance field.
     */
    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
        try {
            // The application context is used rather than ctx, which is kept only for the GDPR
            // lookups in the callback.
            VungleAds.init(UserAppHelper.getApplicationContextValue().getApplicationContext(), FIRSTID, new InitializationListener() {
                @Override
                public void onSuccess() {
                    boolean enter = false;
                    // Under the stable GDPR path, the status is set only for users located in the
                    // EEA, using their personalised-ads choice. Users outside the EEA leave the
                    // SDK default unchanged.
                    if (isExecuteStableGDPR(ctx)) {
                        boolean isLocationEea = AsyncTaskManager.getInstance().isLocationEea(ctx);
                        boolean isAllowPersonalAds = AsyncTaskManager.getInstance().isAllowPersonalAds(ctx);
                        if (isLocationEea) {
                            VunglePrivacySettings.setGDPRStatus(isAllowPersonalAds, "");
                            enter = true;
                        }
                    } else {
                        // When the stable GDPR path does not apply, consent is set to true for
                        // everyone.
                        VunglePrivacySettings.setGDPRStatus(true, "");
                        enter = true;
                    }

                    log(" UmpDialogUtil setHasUserConsent " + enter
                            + " getGDPRCustom " + PrivacyConfig.getInstance().getGDPRCustom()
                            + " isLocationEea " + AsyncTaskManager.getInstance().isLocationEea(ctx));

                    // Success is reported only after the GDPR status is applied, so ads requested
                    // afterwards see it.
                    OnInitSuccess("");
                }

                @Override
                public void onError(@NonNull VungleError e) {
                    if(e != null){
                        // The message is kept in initErrorMsg before the failure callback runs, so
                        // failure handling can read it.
                        initErrorMsg = e.getErrorMessage();
                    }
                    OnInitFaile(e);
                }
            });
        } catch (Exception e) {
            log(e.getLocalizedMessage());
        }
    }

    public void setChildDirected(boolean isChildDirected) {
        VunglePrivacySettings.setCOPPAStatus(isChildDirected);
    }

    @Override
    public void updatePrivacyStates() {
        // An age-restricted user is flagged as child-directed under COPPA.
        setChildDirected(AgeRestrictionChecker.isAgeRestrictedUser());
    }

}
