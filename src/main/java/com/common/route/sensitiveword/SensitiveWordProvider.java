/*
 * Checks text for a given type and scene; the outcome arrives through a String ResultCallback.
 */
package com.common.route.sensitiveword;

import app.util.ResultCallback;

/** Route to the sensitive-word check. */
public interface SensitiveWordProvider {
    void init();

    void checkThirdSensitiveInfo(int type, String checkInfo, String scene, ResultCallback<String> callback);
}
