/*
 * Reports network request stages (start, success, fail) as req_statistic_info events. Each public
 * report method checks its arguments and hands them to report, which builds the parameter map. For
 * the remotecfg business type it also pairs each start with its finish through a per-uuid sequence
 * number and sends a separate config_net_status event. getBizWhiteList and isStatisticEnabled read
 * online config once and cache the result, and isInWhiteList combines them to tell whether a
 * business type is tracked.
 */
package app.statistic;

import android.text.TextUtils;

import com.common.common.HostConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.DevLog;
import app.util.EncodeUtil;

public class RequestStatisticHelper {

    /**
     * Comma-joined default white list, used when online config gives no net_status_biz_filter
     * value.
     */
    public static final String defaultBizFilter = HostConstants.REMOTECFG.getBizName() + ","
            + HostConstants.ATTRIBUTION.getBizName();
    private static final RequestStatisticHelper INSTANCE = new RequestStatisticHelper();
    /**
     * Maps a remotecfg request uuid to the sequence number given at its start; the entry is
     * removed when the request finishes.
     */
    private final ConcurrentHashMap<String, Integer> requestCounts = new ConcurrentHashMap<>();
    private AtomicInteger requestSeq = new AtomicInteger();
    public static String TAG = "RequestStatisticHelper";
    /**
     * Static, unlike the other state, and filled only once, so a later change to the online config
     * is not picked up.
     */
    private static List<String> statisticBizId;
    /**
     * Null until the first isStatisticEnabled call computes it.
     */
    private Boolean statisticFilter;

    private RequestStatisticHelper() {

    }

    public static RequestStatisticHelper getInstance() {
        return INSTANCE;
    }

    private String truncate(String str) {
        if (str == null) {
            return null;
        }
        // Caps text at 200 characters; shorter strings come back unchanged.
        return str.substring(0, Math.min(str.length(), 200));
    }

    private void report(String host, String type, String errorType, String errorMsg, String uuid,
            String stage, int duration) {
        HashMap<String, Object> commonParams = new HashMap<>();
        commonParams.put("host", truncate(host));
        commonParams.put("bizid", type);
        if ("remotecfg".equals(type)) {
            commonParams.put("relation_id", uuid);
            if ("start".equals(stage)) {
                // Resets before the increment so the counter never overflows; after a reset the
                // next count is 1.
                if (requestSeq.get() == Integer.MAX_VALUE) {
                    requestSeq.set(0);
                }
                int count = this.requestSeq.incrementAndGet();
                requestCounts.put(uuid, count);
                commonParams.put("count", count);
            } else {
                // A finish with no matching start, or with a null uuid, reports count 0.
                Integer integer = uuid == null ? null : requestCounts.remove(uuid);
                commonParams.put("count", integer == null ? 0 : integer);
            }
        }
        commonParams.put("uuid", uuid);
        commonParams.put("request_status", stage);
        // Start events carry no duration; only fail events carry the error type and message.
        if (!"start".equals(stage)) {
            commonParams.put("_duration_ms", duration);
        }
        if ("fail".equals(stage)) {
            commonParams.put("errortype", errorType);
            commonParams.put("errormsg", truncate(errorMsg));
        }
        StatisticHelper.reportEventWithFlags("req_statistic_info", commonParams, 1);
    }

    public void reportInfo(HashMap<String, Object> infoMap) {
        StatisticHelper.reportEventWithFlags("req_statistic_info", infoMap, 1);
    }

    public void reportTimeout(String host, String type, String uuid, int duration) {
        // Timeouts are reported as fail with the fixed error type timeout.
        reportFail(host, type, "timeout", "request timeout", uuid, duration);
    }

    public void reportDefaultFail(String host, String type, String errorMsg, String uuid,
            int duration) {
        reportFail(host, type, "default", errorMsg, uuid, duration);
    }

    public void reportStatusCodeFail(String host, String type, String statusCode, String errorMsg,
            String uuid, int duration) {
        // The error type is built from the code: statusCode 404 gives status_code_404.
        reportFail(host, type, "status_code_" + statusCode, errorMsg, uuid, duration);
    }

    public void reportFail(String host, String type, String errorType, String errorMsg, String uuid,
            int duration) {
        // The detailed event needs all four strings to be non-empty, while uuid is not checked
        // here. The remotecfg status event below is sent either way.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(errorType)
                && !TextUtils.isEmpty(errorMsg)) {
            report(host, type, errorType, errorMsg, uuid, "fail", duration);
        }
        if ("remotecfg".equals(type)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("", true);
            StatisticHelper.reportEventWithFlags("config_net_status_fail", params, 4);
        }
    }

    public void reportStart(String host, String type, String uuid) {
        // Start and success require a non-empty uuid, since for remotecfg it keys the sequence
        // map.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(uuid)) {
            report(host, type, "", "", uuid, "start", 0);
        }
        if ("remotecfg".equals(type)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("", true);
            StatisticHelper.reportEventWithFlags("config_net_status_start", params, 4);
        }
    }

    public void reportSuccess(String host, String type, String uuid, int duration) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(uuid)) {
            report(host, type, "", "", uuid, "success", duration);
        }
        if ("remotecfg".equals(type)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("", true);
            StatisticHelper.reportEventWithFlags("config_net_status_success", params, 4);
        }

    }

    public List<String> getBizWhiteList() {
        if (statisticBizId == null) {
            String statisticBizType =
                    com.common.common.ErrorReporter.getOnlineConfigParams("net_status_biz_filter");
            if (TextUtils.isEmpty(statisticBizType)) {
                statisticBizType = defaultBizFilter;
            }
            DevLog.logDebug(TAG, "Current Fetch statisticBizId = " + statisticBizType);
            if (TextUtils.isEmpty(statisticBizType)) {
                statisticBizId = new ArrayList<>();
            } else {
                // Items are split on commas without trimming, so spaces around a name become part
                // of it.
                String[] statisticBizTypeStrArray = statisticBizType.split(",");
                statisticBizId = new ArrayList<>(Arrays.asList(statisticBizTypeStrArray));
            }
            if (DevLog.isEnabled()) {
                StringBuilder sb = new StringBuilder();
                for (String s : statisticBizId) {
                    sb.append(s).append(", ");
                }
                DevLog.logDebug(TAG, "Current Fetch bizIdWhiteList = " + sb.toString());
            }
        }
        return statisticBizId;
    }

    public boolean isInWhiteList(String type) {
        if (!isStatisticEnabled()) {
            return false;
        }
        List<String> list = RequestStatisticHelper.getInstance().getBizWhiteList();
        // A null type is never in the list. isStatisticEnabled is checked first, so a disabled
        // user gets false without the list being loaded.
        return type != null && list.contains(type);
    }

    /**
     * 用户比例不超过线上配置比例（默认20）时才统计，结果只计算一次
     */
    public boolean isStatisticEnabled() {
        if (this.statisticFilter == null) {
            int mRatio = StatisticFilter.getInstance().getUserRatio();
            // EncodeUtil.parseInt is given 20 as the fallback for the net_status_statistic_filter
            // value.
            int statisticRatio =
                    EncodeUtil.parseInt(com.common.common.ErrorReporter.getOnlineConfigParams("net_status_statistic_filter"),
                            20);
            DevLog.logDev("statisticRatio,mRatio:" + mRatio + "," + "statisticRatio:" + statisticRatio);

            // A configured ratio of 0 disables statistics for every user. Otherwise a user ratio
            // of 15 passes the default of 20, and a user ratio of 35 does not.
            if (statisticRatio == 0) {
                this.statisticFilter = false;
            } else {
                if (mRatio > statisticRatio) {
                    this.statisticFilter = false;
                } else {
                    this.statisticFilter = true;
                }
            }
            if (this.statisticFilter) {
                DevLog.logDebug(TAG, "statisticFilter = TRUE");
            } else {
                DevLog.logDebug(TAG, "statisticFilter = FALSE");
            }
        }
        return this.statisticFilter;
    }
}
