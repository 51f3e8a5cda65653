/*
 * Starts InMobi once through BaseInitManager.initSDK, which stores the app id in FIRSTID before
 * initPlatforSDK runs. A consent object built from the EEA location and the personal-ads choice
 * goes along to the SDK. Its callback hands success or failure to the waiting listeners, and on
 * success OnInitSuccess calls updatePrivacyStates, so the age flag is set only after the SDK is
 * up.
 */
package com.ads.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.UserAppHelper;
import common.AgeRestrictionChecker;
import util.AsyncTaskManager;

/**
 * Process-wide singleton that initializes InMobi with the account id (the first of
 * "accountId,placementId") and its GDPR consent, and
 * marks age-restricted users.
 */
public class InMobiSdkManager extends BaseInitManager {
    private static final InMobiSdkManager instance = new InMobiSdkManager();

    private InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    public static InMobiSdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // A JSONException is only logged; init goes on with whatever consent keys were already
        // put.
        JSONObject consent = new JSONObject();
        try {
            boolean eea = AsyncTaskManager.getInstance().isLocationEea(ctx);
            consent.put("gdpr", eea ? "1" : "0");
            // True outside the EEA, and inside it only when personal ads are allowed; for example
            // an EEA user without that choice gives "gdpr" "1" and false.
            consent.put("gdpr_consent_available", !eea || AsyncTaskManager.getInstance().isAllowPersonalAds(ctx));
        } catch (JSONException e) {
            log(e.getMessage());
        }
        // FIRSTID "123,456" gives the account id "123"; an id with no comma is passed whole.
        InMobiSdk.init(UserAppHelper.getApplicationContextValue(), FIRSTID.split(",")[0], consent, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    // OnInitFaile clears initing but never sets init, so a later initSDK call
                    // starts the SDK again.
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error);
                }
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        InMobiSdk.setIsAgeRestricted(AgeRestrictionChecker.isAgeRestrictedUser());
    }
}
