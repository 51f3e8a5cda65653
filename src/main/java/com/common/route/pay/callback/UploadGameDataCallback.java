package com.common.route.pay.callback;

/** Told whether the game data was uploaded. */
public interface UploadGameDataCallback {
    /**
     * Only success or failure is passed, without a reason.
     */
    void onUploadResult(boolean success);
}
