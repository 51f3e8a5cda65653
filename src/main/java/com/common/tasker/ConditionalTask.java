package com.common.tasker;

/** A launch task that runs only when its condition holds, and may hold the launch until it is done. */
public abstract class ConditionalTask extends LaunchTask {
}
