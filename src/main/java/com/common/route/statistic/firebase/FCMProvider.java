package com.common.route.statistic.firebase;

import android.os.Bundle;

/** Route to the Firebase Cloud Messaging module. */
public interface FCMProvider {
    void fcmInit();

    /**
     * Lets a caller test a bundle before handing it to receiveMessageFromBundle.
     */
    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);
}
