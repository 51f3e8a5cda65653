package com.common.route.age;

/** The age dialog's answer: "2" old enough, "1" under age, "3" closed. */
public interface ShowAgeCallBack {
    /**
     * result is text, so compare it as a string, e.g. "2".equals(result).
     */
    void ageFinish(String result, boolean fromUser);
}
