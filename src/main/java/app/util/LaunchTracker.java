/*
 * Tracks launch and play statistics in preferences: per-network launch counts, a launch-day
 * counter, a first-play timestamp, counters of rising play times and play days, and the last
 * launch time. A lazily created singleton caches these values; its constructor loads the launch
 * count and records this launch's time. recordPlayTimes and recordPlayDays both pass through
 * ensureInitialized, which on the very first call accepts only a value of 1 and otherwise disables
 * both counters for the life of the instance. recordPlayDays measures days from firstPlayTimeMs,
 * which only getDaysSinceFirstPlay sets, so until that runs every call treats now as day 1. The
 * static getters choose between two preference stores depending on the app type.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import app.crypto.StringDecoder;
import app.core.UserAppHelper;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

public class LaunchTracker {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LaunchTracker instance;
    /**
     * First play time in milliseconds, 0 until getDaysSinceFirstPlay fills it in.
     */
    private long firstPlayTimeMs;
    private int launchCount = 0;
    private int launchDayCount = 0;
    private boolean newUser = false;
    private long lastLaunchTime = 0;
    /**
     * Once ensureInitialized sets this to false nothing sets it back, so both play counters then
     * return 0.
     */
    private boolean firstRunValid = true;
    /**
     * These four stay null until first use, when they are loaded from preferences with -1 meaning
     * never stored.
     */
    private Integer maxPlayTimes;
    private Integer playTimeCount;
    private Integer maxPlayDay;
    private Integer playDayCount;


    /**
     * The launch time is recorded at construction, so lastLaunchTime holds the previous run's
     * value rather than the current one.
     */
    private LaunchTracker() {
        this.launchCount = UserAppHelper.getIntPref("UpdateUserLauncherCount_" + UserAppHelper.getNetworkType(UserAppHelper.getApplicationContextValue()), 0);
        recordLastLaunchTime();
    }

    /**
     * Probes the asset by opening and closing it through the application context, logging the name
     * on failure.
     */
    private static boolean assetExists(String fileName) {
        AssetManager assets = UserAppHelper.getApplicationContextValue().getAssets();
        try {
            InputStream is = assets.open(fileName);
            is.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DevLog.logDebug("COM-AppLuncherDay", fileName + "");
            return false;
        }
    }

    /**
     * The counter is keyed by ErrorReporter.getLauncherDays; a stored 0 marks a new user, then the
     * value is incremented and saved, so the first call stores 1.
     */
    private void updateLauncherDays(Context context) {
        String key = "UpdateUserLauncherCount_" + ErrorReporter.getLauncherDays(context);
        this.launchDayCount = UserAppHelper.getIntPref(key, 0);
        if (this.launchDayCount == 0) {
            this.newUser = true;
        }
        this.launchDayCount++;
        UserAppHelper.setIntPref(key, this.launchDayCount);
    }

    /**
     * Double-checked locking creates the instance once even when threads race on the first call.
     */
    public static LaunchTracker getInstance() {
        if (instance == null) {
            synchronized (LaunchTracker.class) {
                if (instance == null) {
                    instance = new LaunchTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns first play time in epoch seconds, or 0 for a null context. Game apps read it from
     * UserPrefs and fall back to now without storing it; other apps read their own preference,
     * migrate the UserPrefs value when the oldVersion.txt asset exists, and store now when it is
     * still 0.
     */
    public static int getFirstPlayTime(Context context) {

        int userFirstPlayTimeSeconds = 0;
        if (context != null) {
            long firstPlayTimeSeconds = 0;
            if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
                userFirstPlayTimeSeconds = UserPrefs.getInstance(context).getInt("user_firstPlayTime",0);
                if(userFirstPlayTimeSeconds == 0){
                    userFirstPlayTimeSeconds = (int)(System.currentTimeMillis() / 1000);
                }
                return userFirstPlayTimeSeconds;
            }else{
                long seconds = UserAppHelper.getIntPref("user_firstPlayTime", 0);
                if (seconds == 0 && assetExists("oldVersion.txt")) {
                    seconds = UserPrefs.getInstance(context).getInt("user_firstPlayTime", 0);
                    UserAppHelper.setIntPref("user_firstPlayTime", (int)seconds);
                }
                if (seconds == 0) {
                    seconds = System.currentTimeMillis() / 1000;
                    UserAppHelper.setIntPref("user_firstPlayTime", (int)seconds);
                }
                firstPlayTimeSeconds = seconds;
                return (int)firstPlayTimeSeconds;
            }

        } else {
            return 0;
        }
    }
    /**
     * Follows the same store choice and migration as getFirstPlayTime, but defaults a missing
     * count to 1; only non-game apps save that default.
     */
    public static int getPlayTimes(Context context) {
        if (context != null) {
            if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
                int playTimes = UserPrefs.getInstance(context).getInt("user_playTimes", 0);
                if(playTimes == 0){
                    playTimes = 1;
                }
                return playTimes;
            }else{
                int times = UserAppHelper.getIntPref("user_playTimes", 0);
                if (times == 0 && assetExists("oldVersion.txt")) {
                    times = UserPrefs.getInstance(context).getInt("user_playTimes", 0);
                    UserAppHelper.setIntPref("user_playTimes", times);
                }
                if (times == 0) {
                    times = 1;
                    UserAppHelper.setIntPref("user_playTimes", times);
                }
                 return times;
            }
        } else {
            return 0;
        }
    }

    /**
     * True only when both install checks pass: the version is unchanged and the first-launch check
     * succeeds.
     */
    public boolean isPolicyAccepted() {
        boolean versionUnchanged = AppInstallInfo.getInstance().isVersionUnchanged(UserAppHelper.getApplicationContextValue());
        boolean firstLaunch = AppInstallInfo.getInstance().checkFirstLaunch(UserAppHelper.getApplicationContextValue());
        return versionUnchanged && firstLaunch;
    }

    /**
     * The first call ever, with nothing stored, seeds the stored maximum only when the argument is
     * 1; any other value, say 3, latches firstRunValid false and makes this and every later call
     * return false. recordPlayDays also passes its launchDays value in here.
     */
    public boolean ensureInitialized(int playTimes) {
        if (!this.firstRunValid) {
            return false;
        }
        if (this.maxPlayTimes == null) {
            this.maxPlayTimes = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (this.maxPlayTimes == -1) {
                if (playTimes != 1) {
                    this.firstRunValid = false;
                    return false;
                }
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), playTimes);
                this.maxPlayTimes = playTimes;
                return true;
            }
            return true;
        }
        return true;
    }

    public boolean isNewUser() {
        return this.newUser;
    }

    /**
     * Counts how often the argument climbed above the stored maximum, starting from 1. Example:
     * maximum 1 and count 1; a call with 2 raises both to 2, a second call with 2 leaves the count
     * at 2, and a call with 5 makes it 3. Returns 0 when ensureInitialized rejects the call.
     */
    public int recordPlayTimes(int playTimes) {
        if (!ensureInitialized(playTimes)) {
            return 0;
        }
        if (this.playTimeCount == null) {
            int playTimeCount = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (playTimeCount == -1) {
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                playTimeCount = 1;
            }
            this.playTimeCount = playTimeCount;
        }
        if (playTimes > this.maxPlayTimes) {
            this.maxPlayTimes = playTimes;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), playTimes);
            this.playTimeCount = this.playTimeCount + 1;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), this.playTimeCount);
        }
        return this.playTimeCount;
    }

    /**
     * Increments and saves the launch count for the current network type, then updates the day
     * counter, which is where newUser gets set.
     */
    public void recordLaunch(Context context) {
        String networkType = UserAppHelper.getNetworkType(context);
        String key = "UpdateUserLauncherCount_" + networkType;
        this.launchCount = UserAppHelper.getIntPref(key, 0);
        this.launchCount++;
        UserAppHelper.setIntPref(key, this.launchCount);
        updateLauncherDays(context);
        UserAppHelper.logInfo("COM-AppLuncherDay", networkType + "" + this.launchCount + "" + this.launchDayCount + "");
    }

    /**
     * The stored time is only moved forward, so a clock set back cannot lower it.
     */
    public void recordLastLaunchTime() {
        this.lastLaunchTime = SharedPreferencesUtil.getInstance().getLong("AppLastLaunchTime", 0);
        long curTime = System.currentTimeMillis();
        if (curTime > this.lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong("AppLastLaunchTime", curTime);
        }
        DevLog.logDebug("COM-AppLuncherDay", "appLastLaunchTime.>" + this.lastLaunchTime + "<..curTime..>" + curTime);
    }

    /**
     * Gives the launch count only when ErrorReporter says this is not the install version,
     * otherwise 0.
     */
    public int getNonInstallLaunchCount() {
        if (!ErrorReporter.isInstallVersion(UserAppHelper.getApplicationContextValue())) {
            return this.launchCount;
        }
        return 0;
    }

    public long getLastLaunchTime() {
        return this.lastLaunchTime;
    }

    /**
     * The day index is elapsed milliseconds divided by 86400 and then 1000, plus one; a first play
     * 30 hours ago gives 108000000 / 86400000 = 1, so day 2. Elapsed time far enough negative
     * gives 0 or less, which is raised to 1.
     */
    public int recordPlayDays(int launchDays) {
        if (!ensureInitialized(launchDays)) {
            return 0;
        }
        long curTime = System.currentTimeMillis();
        int daysSinceFirstLaunch = this.firstPlayTimeMs != 0 ? (int) (((curTime - this.firstPlayTimeMs) / 86400 / 1000) + 1) : 1;
        int currentDaySinceFirstLaunch = daysSinceFirstLaunch > 0 ? daysSinceFirstLaunch : 1;
        // When no maximum day is stored, the current day index seeds it, so the first call does
        // not count a new day.
        if (this.maxPlayDay == null) {
            this.maxPlayDay = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (this.maxPlayDay == -1) {
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), currentDaySinceFirstLaunch);
                this.maxPlayDay = currentDaySinceFirstLaunch;
            }
        }
        if (this.playDayCount == null) {
            int playDayCount = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (playDayCount == -1) {
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                playDayCount = 1;
            }
            this.playDayCount = playDayCount;
        }
        // The play-day count grows by one each time the day index passes the stored maximum, so it
        // counts distinct days on which the index rose, not calendar days.
        if (currentDaySinceFirstLaunch > this.maxPlayDay) {
            this.maxPlayDay = currentDaySinceFirstLaunch;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), currentDaySinceFirstLaunch);
            this.playDayCount = this.playDayCount + 1;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), this.playDayCount);
        }
        return this.playDayCount;
    }

    public int getLaunchCount() {
        return this.launchCount;
    }

    /**
     * Sets firstPlayTimeMs as a side effect and returns one more than CommonUtil.daysBetween from
     * first play to now. Unlike getFirstPlayTime, the game branch does not substitute the current
     * time, so a stored 0 leaves firstPlayTimeMs at 0 and the result at 1; a negative stored value
     * matches neither branch and gives 0.
     */
    public int getDaysSinceFirstPlay(Context context) {
        int daysSinceFirstPlay = 0;
        if (context == null) {
            context = UserAppHelper.getApplicationContextValue();
        }
        if (context == null) {
            return 0;
        }
        long firstPlayTimeSeconds = 0;
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            int userFirstPlayTimeSeconds = UserPrefs.getInstance(context).getInt("user_firstPlayTime",0);
            firstPlayTimeSeconds = (long)userFirstPlayTimeSeconds * 1000;
        }else {
            long seconds = UserAppHelper.getIntPref("user_firstPlayTime", 0);
            if (seconds == 0 && assetExists("oldVersion.txt")) {
                seconds = UserPrefs.getInstance(context).getInt("user_firstPlayTime", 0);
                UserAppHelper.setIntPref("user_firstPlayTime", (int)seconds);
            }
            if (seconds == 0) {
                seconds = System.currentTimeMillis() / 1000;
                UserAppHelper.setIntPref("user_firstPlayTime", (int)seconds);
            }
            firstPlayTimeSeconds = seconds * 1000;
        }
        this.firstPlayTimeMs = firstPlayTimeSeconds;
        long currentTime =  System.currentTimeMillis();

        // The time zone is passed only to the log formatting calls, not to daysBetween.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        if (this.firstPlayTimeMs == 0) {
            String currentTimeString = CommonUtil.formatTime(currentTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            UserAppHelper.logInfo("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", currentTimeString));
            daysSinceFirstPlay = 1;
        } else if (this.firstPlayTimeMs > 0){
            daysSinceFirstPlay = CommonUtil.daysBetween(this.firstPlayTimeMs,  currentTime) + 1;
            String firstPlayTimeString = CommonUtil.formatTime(this.firstPlayTimeMs, "yyyy-MM-dd HH:mm:ss", timeZone);
            String currentTimeString = CommonUtil.formatTime(currentTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            UserAppHelper.logInfo("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", firstPlayTimeString, currentTimeString));
        }
        return daysSinceFirstPlay;
    }
}
