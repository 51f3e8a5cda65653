/*
 * Registers an ad platform for a fixed list of plat ids. It starts the SDK through
 * InMobiSdkManager unless specialDelayInit returns true for its delay key, and pushes privacy
 * states only after the manager reports it is initialised.
 */
package com.ads.adapters;

import android.app.Application;

public class InMobiAdapter extends AdPlatformAdapter {

    public static final int[] PLAT_IDS = {106, 850, 107, 867, 331, 332};
    public static String AD_NAME = "inmobi";
    private static final String INMOBI_DELAY_INIT_KEY = "inmobi_initsdk_delay";

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        if (!specialDelayInit(INMOBI_DELAY_INIT_KEY)) {
            InMobiSdkManager.getInstance().initSDK(application, appId, null);
        }
    }

    @Override
    public void updatePrivacyStates() {
        if (InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
