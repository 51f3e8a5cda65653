package helper;

import com.common.common.Channel;
import com.common.common.ErrorReporter;
import com.common.common.utils.DevicesUtils;

import java.util.HashMap;

import app.core.UserAppHelper;
import app.util.ChannelUtil;
import app.util.LaunchTracker;

/** App facts the ad reports carry. */
public class AppConfigUtils {
    public static String getOnlineParamsFormLaunch(String key) {
        return ErrorReporter.getOnlineConfigParams(key);
    }

    public static boolean isAmazonChannel() {
        // The constant comes first, so a null channel gives false instead of throwing.
        return Channel.AMAZON.equals(ChannelUtil.getInstance().getChannel());
    }

    /** The device memory in MB. */
    public static Object getDevMemory() {
        // Two divisions by 1024 turn bytes into MB, so 3,221,225,472 gives 3072.
        return DevicesUtils.getTotalMemory(UserAppHelper.getApplicationContextValue()) / 1024 / 1024;
    }

    public static Object isNewUser() {
        return LaunchTracker.getInstance().isNewUser();
    }

    /** Where the in-house ads come from: this app's channel. */
    public static void putApiSourceMessage(HashMap<String, Object> params) {
        // Overwrites any utm_source already in params.
        params.put("utm_source", ChannelUtil.getInstance().getChannel());
    }
}
