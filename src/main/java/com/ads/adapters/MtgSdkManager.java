/*
 * Initializes Mintegral once from FIRSTID split on commas. When the SDK reports success, GDPR
 * consent is applied before the waiting listeners hear of it, and COPPA follows in
 * updatePrivacyStates, which OnInitSuccess calls. A failure keeps the SDK's message in
 * initErrorMsg and leaves init false.
 */
package com.ads.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import app.core.UserAppHelper;
import common.AgeRestrictionChecker;
import util.AsyncTaskManager;

/**
 * Process-wide singleton that initializes the Mintegral SDK from "appKey,appId[,unitId]" and
 * applies its GDPR and COPPA privacy flags.
 */
public class MtgSdkManager extends BaseInitManager {
    private static final MtgSdkManager instance = new MtgSdkManager();

    private MtgSdkManager() {
        TAG = "MtgSdkManager ";
    }

    public static MtgSdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
        String[] ids = FIRSTID.split(",");
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // "k1,a2,u3" gives the app id "a2" and the app key "k1"; a third part is ignored, and with
        // only "k1" the app id is empty.
        sdk.init(sdk.getMBConfigurationMap(ids.length > 1 ? ids[1] : "", ids[0]), UserAppHelper.getApplicationContextValue(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                // Consent is set only on the stable GDPR path (TCF present) for an EEA user, and
                // before OnInitSuccess, so listeners load with it in place.
                if (isExecuteStableGDPR(ctx) && AsyncTaskManager.getInstance().isLocationEea(ctx)) {
                    sdk.setConsentStatus(ctx, AsyncTaskManager.getInstance().isAllowPersonalAds(ctx));
                }
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String errorMsg) {
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        // Runs from OnInitSuccess, once the SDK is up.
        MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(UserAppHelper.getApplicationContextValue(), AgeRestrictionChecker.isAgeRestrictedUser());
    }
}
