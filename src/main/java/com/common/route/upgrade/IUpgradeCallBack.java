package com.common.route.upgrade;

/** The result of an upgrade dialog: 1 asks to be reminded later, 0 goes on. */
public interface IUpgradeCallBack {
    /**
     * result is an int: 1 to be reminded later, 0 to go on.
     */
    void showDialogCallback(int result);
}
