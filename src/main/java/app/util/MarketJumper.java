package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.ChannelConfig;
import app.core.UserAppHelper;
import app.feedback.FeedbackHelper;

import com.common.common.R;

public class MarketJumper {

    /**
     * Uses the dialog only for an Activity that is not finishing, posted to its UI thread; a null
     * or non-Activity context gets an application-context toast instead.
     */
    private static void showNoMarketHint(final Context activity) {
        if (activity != null && activity instanceof Activity && !((Activity) activity).isFinishing()) {
            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoMarketDialog(activity);
                }
            });
        } else {
            ToastHelper.getInstance().showToastOnUiThread(UserAppHelper.getApplicationContextValue(), UserAppHelper.getApplicationContextValue().getString(R.string.no_market_hint), true);
        }
    }

    public static boolean onMarketResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for 119, the code gotoGooglePlay sends. A null or empty saved COMMENT
        // is then replaced by the default comment, and a non-empty one is kept.
        if (119 == requestCode) {
            String userFeedback = UserAppHelper.getStringPref("COMMENT", "");
            if (userFeedback == null || "".equals(userFeedback)) {
                UserAppHelper.setStringPref("COMMENT", EncodeUtil.defaultComment());
            }
            return true;
        }
        return false;
    }

    public static boolean gotoMarket(Context context, String packageName, String marketPackageName) {
        return launchMarket(context, packageName, marketPackageName, false);
    }

    private static void showNoMarketDialog(final Context context) {
        UserAppHelper.reportAppEvent(context, context.getString(R.string.hint),
                context.getString(R.string.no_market_hint));
    }

    public static boolean launchMarket(final Context context, String packageName, String marketPackageName, boolean isComment) {
        DevLog.logDebug("UserFeedbackUtils", "gotoMarket-> packageName:" + packageName + ",marketPackageName:" + marketPackageName + ",isComment:" + isComment);
        String channel = ChannelUtil.getInstance().resolveChannel();
        // A channel containing this marker skips the store entirely and returns false, with no
        // hint shown.
        if (channel != null && channel.contains("chuanyin")) {
            DevLog.logDebug("UserFeedbackUtils", "传音官方要求，需要移除所有会引导用户跳转到三方应用");
            return false;
        }

        // Push is turned off before the launch attempt and stays off even when the launch fails.
        UserAppHelper.setPushEnabled(false);
        Uri myUri;
        Intent localIntent;
        localIntent = new Intent(Intent.ACTION_VIEW);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myUri = Uri.parse("market://details?id="
                + packageName);
        localIntent.setData(myUri);
        // Index 7 of the store package list picks the only app allowed to receive the intent. If
        // that app cannot take it, startActivity throws, and the catch shows the hint and returns
        // false.
        localIntent.setPackage(ChannelConfig.storePackages[7]);

        boolean result = false;
        UserAppHelper.logDebug("");
        try {
            context.startActivity(localIntent);
            result = true;
            UserAppHelper.logDebug("");
        } catch (Exception e) {
            UserAppHelper.logDebug("跳转失败：Google play 不存在");
            showNoMarketHint(context);
        }
        return result;
    }

    public static boolean gotoMarketComment(Context context) {
        return launchMarket(context, UserAppHelper.getAppVersionName(context), "", true);
    }

    public static void openUserFeedback(Context context) {
        FeedbackHelper.showFeedback(context);
    }

    public static boolean gotoGooglePlay(Activity activity) {
        Uri myUri;
        Intent localIntent;
        if (null == activity) {
            activity = UserAppHelper.getTopActivity();
        }
        // Without a passed or top Activity there is nothing to start a result request from, so it
        // returns false with no hint.
        if (null == activity) return false;
        localIntent = new Intent(Intent.ACTION_VIEW);
        myUri = Uri.parse("market://details?id=" +
                UserAppHelper.getApplicationContextValue().getPackageName());
        localIntent.setData(myUri);
        localIntent.setPackage(ChannelConfig.storePackages[7]);

        boolean result = false;
        try {
            activity.startActivityForResult(localIntent, 119);
            result = true;
            DevLog.logDev("");
        } catch (Exception e) {
            UserAppHelper.logDebug("跳转失败：Google play 不存在");
            ToastHelper.getInstance().showToastOnUiThread(UserAppHelper.getApplicationContextValue(), UserAppHelper.getApplicationContextValue().getString(R.string.no_market_hint), true);
        }
        return result;
    }
}
