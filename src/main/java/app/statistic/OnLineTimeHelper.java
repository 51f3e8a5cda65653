/*
 * Turns timer ticks into online-time events. init restores the persisted count of reported levels
 * and subscribes to TimerManager. Each tick sends app_run with the tick length, then reports the
 * level whose threshold falls inside the tick.
 */
package app.statistic;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.timer.TimerManager;
import app.util.DevLog;

public class OnLineTimeHelper {
    private int uploadedCount = 0;

    private void reportAppRun(int tickTime) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("_duration", tickTime);
        StatisticHelper.reportEventWithFlags("app_run", map);
    }

    private ArrayList<TimeLevel> levels;

    private void reportMatchedLevel(long blankTime, int tickTime) {
        if (levels == null) {
            levels = OnLineTimeLevels.getInstance().getLevels();
        }
        // Once as many levels have been reported as exist, the list is emptied, so later ticks
        // return here at once.
        if (levels.size() <= uploadedCount) {
            levels.clear();
            DevLog.logDebug("COM-OnLineTimeHelper", "数据已上报完成");
            return;
        }
        // Thresholds are minutes converted to seconds. The 5-minute level is 300 seconds, so a
        // tick with duration 305 and increaseSecond 10 covers (295, 305] and reports level 2.
        // Because of the break, at most one level is reported per tick.
        for (TimeLevel level : levels) {
            long _levelTime = level.getDuration();
            //以分钟为单位
            _levelTime *= 60;
            // 只上报落在本次计时区间 (blankTime - tickTime, blankTime] 内的等级
            if ((_levelTime > blankTime - tickTime) && (_levelTime <= blankTime)) {
                DevLog.logDebug("COM-OnLineTimeHelper", "捕获配置数据与当前在线时长一致开始统计");
                StatisticHelper.reportAppUsageLevel(level.getLevel());
                uploadedCount++;
                SharedPreferencesUtil.getInstance().setString("liveTimeUpedCount", String.valueOf(uploadedCount));
                DevLog.logDebug("COM-OnLineTimeHelper", "总上报的数量：" + uploadedCount + " 剩余报的数量：" + (levels.size() - uploadedCount));
                break;
            }
        }
    }

    private void onTimerTick(Long duration, int increaseSecond) {
        reportAppRun(increaseSecond);
        reportMatchedLevel(duration, increaseSecond);
    }

    public void init(Context context) {
        String m = SharedPreferencesUtil.getInstance().getString("liveTimeUpedCount", "0");
        // A stored value that is not a number makes parseInt throw here.
        uploadedCount = Integer.parseInt(m);
        DevLog.logDebug("COM-OnLineTimeHelper", "appRunLevel 已上传的数据条数:" + m);
        TimerManager.getInstance().addTickListener((duration, increaseSecond) -> {
            onTimerTick(duration, increaseSecond);
        });
    }

}
