/*
 * Reports a fixed set of platform ids and routes SDK initialization and privacy updates to the
 * MtgSdkManager singleton.
 */
package com.ads.adapters;

import android.app.Application;

public class MtgAdsSdkAdapter extends AdPlatformAdapter {
    /**
     * 平台标识ID
     */
    public static final int PLAT_IDS[] = {661,
            804, 789, 821, 136,
            240, 241,
            326, 327};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        // Initialization is skipped whenever the inherited specialDelayInit check returns true for
        // this key.
        if (specialDelayInit(MTG_DELAY_INIT_KEY)) {
            return;
        }
        MtgSdkManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are forwarded only once the SDK reports it is initialized.
        if (MtgSdkManager.getInstance().isInit()) {
            MtgSdkManager.getInstance().updatePrivacyStates();
        }
    }

    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";
}
