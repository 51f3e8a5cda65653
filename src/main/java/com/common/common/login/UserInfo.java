package com.common.common.login;

/** The logged-in user, as the login module stores it. */
public class UserInfo {
    /**
     * A plain holder: userId is a public field that is set without checks.
     */
    public String userId;
}
