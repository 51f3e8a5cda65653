/*
 * Launch step whose run() only calls UattConfigFacade.init() on the thread the launcher uses.
 */
package com.common.tasks;

import uatt.UattConfigFacade;

import com.common.tasker.LaunchTask;

/**
 * UATT 配置初始化任务
 */
public class UattConfigTask extends LaunchTask {
    private String TAG = "Launch-UattConfigTask";

    @Override
    public void run() {
        UattConfigFacade.init();
    }
}
