package com.common.route.pay.callback;

/** Told the result of the real-name certification: 1 certified, 0 not. */
public interface CertificationDelegate {
    /**
     * result is an int, 1 or 0, not a boolean.
     */
    void onCertificationResult(int result);
}
