/*
 * Installs itself as the process-wide uncaught exception handler and sorts each crash into one of
 * three cases. Socket errors are reported and shown to the user. Timeouts on the finalizer
 * watchdog thread are only reported. Every other error also shows a hint and, for
 * OutOfMemoryError, sends a memory event. It then goes to the previous default handler, or, if
 * there was none, the process reports the error, waits, and kills itself. init must run first,
 * because it stores the context and chains the previous handler.
 */
package com.common.common;

import app.core.UserAppHelper;

import app.statistic.BuglyHelper;
import app.statistic.StatisticFilter;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.statistic.StatisticHelper;
import app.util.DevLog;
import app.util.MemoryInfoUtil;

import com.common.common.utils.DevicesUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import executor.BackgroundTask;
import executor.TaskExecutor;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    /**
     * Holds whatever default handler was present when init first ran; it stays null if there was
     * none, which leads to self-termination.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    /**
     * Together with timeoutMessage, this identifies watchdog timeouts that are reported and then
     * swallowed instead of crashing the app.
     */
    private String finalizerThreadName = "FinalizerWatchdogDaemon";
    private String timeoutMessage = "timed out";

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    private void reportMemoryException() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("exception_type", 8);
        param.put("device_low_memory", MemoryInfoUtil.isLowMemory(UserAppHelper.getApplicationContextValue()));
        // Divides by 1024 twice to turn bytes into MB, e.g. 4294967296 becomes 4096; the int cast
        // drops any fraction.
        param.put("device_memory_size",
                    (int) (DevicesUtils.getTotalMemory(UserAppHelper.getApplicationContextValue())  / 1024 / 1024));   //单位M
        param.put("device_avail_memory_size",
                    (int) (DevicesUtils.getAvailMemory(UserAppHelper.getApplicationContextValue())  / 1024 / 1024));   //单位M
        param.put("game_name", StatisticFilter.getInstance().getGameName());
        param.put("mode_name", StatisticFilter.getInstance().getModeName());
        param.put("mode_level", StatisticFilter.getInstance().getModeLevel());
        StatisticHelper.reportEventWithFlags(
                "app_exception", param
        );

        // Blocks the crashing thread for 100 ms before handling continues.
        SystemClock.sleep(100);
    }

    private void showErrorHint(Throwable ex) {
        if (ex == null) {
            return;
        }
        final String message = ex.getLocalizedMessage();

        TaskExecutor.submit(new BackgroundTask("ShowErrorHintThread") {
            @Override
            public void execute() {
                // Looper.prepare lets code on this worker thread use a message queue; Looper.loop
                // then blocks, so the task does not end by itself.
                Looper.prepare();
                DevLog.errorTag("COM-AppExceptionHandler", "程序出现异常：" + message);
                // Uses the context stored by init, which is null if init was never called.
                UserAppHelper.saveData(context,
                    UserAppHelper.getApplicationContextValue().
                            getString(R.string.exception_exist));
                Looper.loop();
            }
        });
    }

    public void handleException(Thread thread, Throwable ex){
        ex.printStackTrace();
        ByteArrayOutputStream osStream = null;
        osStream = new ByteArrayOutputStream();
        ex.printStackTrace(new PrintStream(osStream));
        // The full stack trace is kept as text, but only the path with no default handler uses it,
        // through reportError.
        String exception = new String(osStream.toByteArray());
        // Network failures do not reach the default handler or the kill path, so the process keeps
        // running after the notification.
        if (ex instanceof SocketException) {
            DevLog.errorTag("COM-AppExceptionHandler", "网络连接出错");
            BuglyHelper.reportCaughtException(ex);
            UserAppHelper.setNotification(context,
                    UserAppHelper.getApplicationContextValue().getString(R.string.net_error), false);
        } else if (TextUtils.equals(finalizerThreadName, thread.getName())
            && (ex instanceof TimeoutException || ex instanceof Error
            || (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains(timeoutMessage)))) {
            Log.e("COM-AppExceptionHandler", "finalizer recovery timeout, ex.class: " + ex.getClass().getName());
            BuglyHelper.reportCaughtException(ex);
        } else {
            // OutOfMemoryError reports memory state first and then follows the same path as any
            // other fatal error.
            if (ex instanceof OutOfMemoryError) {
                Log.e("COM-AppExceptionHandler", "happen OutOfMemoryError : " + ex.getClass().getName());
                reportMemoryException();
            }

            showErrorHint(ex);
            // Passes the crash to the previous handler when one exists; otherwise the code below
            // reports the error and terminates the process itself.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                BuglyHelper.reportCaughtException(ex);
                UserAppHelper.reportError(exception);
                try {
                    // Waits 3 s after reporting before the process is killed; an interrupt ends
                    // the wait early and restores the interrupt flag.
                    Thread.sleep(3000);
                } catch (InterruptedException ex1) {
                    Thread.currentThread().interrupt();
                }

                ErrorReporter.onKillProcess(UserAppHelper.getApplicationContextValue());
                UserAppHelper.logDebug("killing self 1");
                android.os.Process.killProcess(android.os.Process.myPid());
                UserAppHelper.logDebug("killing self 2");
                // System.exit is a second way to terminate if killProcess has not already ended
                // the process.
                System.exit(0);
                UserAppHelper.logDebug("killing self 3");
            }
        }
    }

    public void init(Context applicationContext){
        this.context = applicationContext;
        // The check on this stops a second init from saving this handler as its own delegate,
        // which would make uncaughtException call itself forever.
        if (defaultHandler == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any Throwable thrown while handling is caught and printed, so the handler itself never
        // throws.
        try{
            handleException(thread,throwable);    
        }catch(Throwable t){
            t.printStackTrace();
        }
    }
}
