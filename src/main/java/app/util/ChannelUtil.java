/*
 * Works out and stores the app's distribution channel, its index and an ad A/B flag, along with a
 * region suffix. The channel comes from a manifest meta-data value that lists one or more channels
 * separated by pipes, each optionally given a weight after a colon. resolveChannel picks one
 * entry, either uniformly or by weight, and may alter it for an A/B test. saveChannel then
 * persists the channel, its index and the ad flag, which the id getters read back later. The
 * region comes from getLocalChannel, which matches the device ABI list against "abi:region" pairs.
 * init(Context) must run first, because the preference-based methods use the context it stores; in
 * dev-log mode, marker files on external storage can force the channel and the region.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.ChannelConfig;
import app.core.ReflectConstants;
import app.core.UserAppHelper;

import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChannelUtil {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ChannelUtil instance;

    private static final String defaultChannel = app.crypto.StringDecoder.decode(new byte[] { }, new byte[] { });
    private static final String defaultLocale  = app.crypto.StringDecoder.decode(new byte[] { }, new byte[] { });
    private static final String defaultPublishLocal = app.crypto.StringDecoder.decode(new byte[] { }, new byte[] { });
    private static final String defaultAppChannel   = app.crypto.StringDecoder.decode(new byte[] { }, new byte[] { });

    private Context context;

    /**
     * Set only by init when a channel marker file exists; when non-empty, resolveChannel returns
     * it without reading or writing preferences.
     */
    private String channelCache;

    /**
     * Set only by init from a region marker file; getLocalChannel returns it before anything else.
     */
    private String localCache;

    /**
     * These keys are static and non-final because the constructor replaces four of them for SDK
     * app types, so every read after the first getInstance uses the chosen set.
     */
    private static String groupKey              = "CHANNEL_GROUP";
    private static String channelKey            = "UMENG_CHANNEL";
    private static String appChannelKey         = app.crypto.StringDecoder.decode(new byte[] { }, new byte[] { });
    private static String channelIdKey          = "UMENG_CHANNEL_ID";
    private static String adChannelIdKey        = "UMENG_CHANNEL_AD_ID";
    private static final Pattern splitPattern   = Pattern.compile("");



    /**
     * Empty means not yet read, so a missing meta-data value is looked up again on every call.
     */
    @Nullable
    private String channelMeta    = "";

    private String publishLocalMeta = "";
    private String appChannelCache = "";

    /**
     * Null means not yet read; after the first attempt it is non-null (empty on failure), so the
     * lookup runs once.
     */
    private String groupMeta;
    private String channelIdValue;
    private String channelIdText;
    /**
     * -1 means no override; init sets it to the position of the channel whose marker file exists,
     * and getSavedChannelId returns it ahead of preferences.
     */
    private int channelIndex    = -1;

    private String savedGroup;
    private String savedChannel;
    private String localChannel;

    /**
     * For the SDK app type, the channel, app channel, channel id and ad id keys are replaced by
     * decoded alternatives before any preference access.
     */
    private ChannelUtil() {
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())){
            channelKey      = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
            appChannelKey   = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
            channelIdKey    = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
            adChannelIdKey  = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Derives the id pair from the stored index and ad flag. If the ad flag reads -1,
     * resolveChannel runs first so both values exist, and they are read again. A stored index
     * other than 0 and -1 is kept; otherwise an ad flag of 1 gives 9, and anything else gives 0.
     * For example, a single channel (index -1) with flag 1 gives 9, index 2 gives 2, and index 0
     * with flag 0 gives 0. The text field gets the adjusted id and the value field gets the raw
     * index.
     */
    private void saveChannelIds() {
        int channelId = getSavedChannelId();
        int isAb      = getAdChannelId();
        if (isAb == -1) {
            resolveChannel();
            channelId = getSavedChannelId();
            isAb      = getAdChannelId();
        }

        int adjustedId;
        if (channelId != 0 && channelId != -1) {
            adjustedId = channelId;
        } else if (isAb == 1) {
            adjustedId = 9;
        } else {
            adjustedId = 0;
        }

        this.channelIdText = adjustedId +"";
        this.channelIdValue = ""+ channelId;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplicationContextValue(),"", adjustedId);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplicationContextValue(),"", channelId);
    }

    public static ChannelUtil getInstance() {
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if(instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取渠道标识
     */
    public String getChannel() {
        // Always takes the first listed entry, not the one resolveChannel picked; for example
        // "a:3|b:1" gives "a". On empty meta-data, or on an exception, it returns whatever was
        // built so far (possibly "").
        String chan = "";
        try {

            String metaChannel = getInstance().getMetaChannels();
            if (metaChannel == null || metaChannel.isEmpty()){
                DevLog.logDev("渠道标识为空");
                return chan;
            }
            chan = metaChannel.split("\\|")[0];
            if (chan.contains(":")) {
                chan = chan.substring(0,chan.indexOf(":"));
            }
            DevLog.logDev(chan+"");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chan;
    }

    /**
     * 获取真实地区
     */
    public String getLocalChannel() {
        // A marker-file region from init takes priority over both the stored and the computed
        // region.
        if(!TextUtils.isEmpty(localCache)) return localCache;

        // Once a non-empty region is stored, it is returned directly; an empty stored region is
        // treated as absent, so the computation below runs again.
        String existLocale = SharedPreferencesUtil.getInstance().getString(context, "APPLocal", "");
        if (!TextUtils.isEmpty(existLocale)) {
            DevLog.logDebug("COM-ChannelUtil",""+existLocale);
            return existLocale;
        }

        String region = "";
        // Only the ABI list affects the result; locale and time zone are read just for the debug
        // log.
        String cpuAbi = DevicesUtils.getAbiList(context);
        String locale = LocaleUtils.getInstance().getLocale(context);
        String timeZone = DevicesUtils.getTimeZoneName(context);
        String publishLocal = ReflectConstants.getString("PublishLocal", "");

        // The PublishLocal constant must contain at least one colon, otherwise it is ignored and
        // the region ends up empty.
        if (TextUtils.isEmpty(publishLocal) || publishLocal.length() == 0 || !publishLocal.contains(":")) {
            publishLocal = "";
        }
        DevLog.logDebug("COM-ChannelUtil",""+locale+""+timeZone+""+cpuAbi+""+publishLocal);

        // Each comma-separated "abi:region" pair whose ABI part is a suffix of the device ABI list
        // sets the region, and a later match overwrites an earlier one. For example,
        // "arm64-v8a:X,armeabi-v7a:Y" with an ABI list ending in armeabi-v7a gives Y. An empty
        // config splits into one empty element, which has no colon and so matches nothing.
        String[] locals = publishLocal.split(",");
        if (locals != null && locals.length > 0) {
            for (String local : locals) {
                String[] arr = local.split(":");
                if (arr.length == 2 && cpuAbi.endsWith(arr[0])) {
                    region = arr[1];
                }
            }
        }

        DevLog.logDebug("COM-ChannelUtil", "首次获取地区:" + region);
        // Stored even when empty, which is why the empty check above causes recomputation.
        SharedPreferencesUtil.getInstance().setString(context, "APPLocal", region);

        return region;
    }


    /**
     * 获取渠道全标识
     */
    public String getMetaChannels() {
        // Meta-data is read through the application context from UserAppHelper, not the init
        // context, so this works before init. A missing bundle or key throws or yields nothing, is
        // caught, and leaves the cache empty.
        if (TextUtils.isEmpty(channelMeta)) {
            try {

                Object channelObj = UserAppHelper.getApplicationContextValue().getPackageManager()
                        .getApplicationInfo( UserAppHelper.getApplicationContextValue().getPackageName(), PackageManager.GET_META_DATA).metaData.get(channelKey);
                channelMeta = EncodeUtil.toStr(channelObj);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelMeta;
    }

    public String getChannelGroup() {
        if (null == groupMeta) {
            try {

                Object channelObj = UserAppHelper.getApplicationContextValue().getPackageManager()
                        .getApplicationInfo( UserAppHelper.getApplicationContextValue().getPackageName(), PackageManager.GET_META_DATA).metaData.get(groupKey);
                groupMeta = EncodeUtil.toStr(channelObj);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == groupMeta) {
                groupMeta = "";
            }
        }
        return groupMeta;
    }

    /**
     * A stored value, even an empty one, wins; only a missing value (null) makes it take
     * getChannel's first-listed entry and persist it.
     */
    public String getSavedChannel() {
        if(savedChannel == null) {
            String temp = SharedPreferencesUtil.getInstance().getString( UserAppHelper.getApplicationContextValue(),"", null);
            if( null == temp ) {
                temp = ChannelUtil.getInstance().getChannel();
                SharedPreferencesUtil.getInstance().setString( UserAppHelper.getApplicationContextValue(),"", temp);
            }
            savedChannel = temp;
        }
        return savedChannel;
    }

    /**
     * Uses exact equality against three Channel constants, applied to the first listed channel.
     */
    public boolean isStoreChannel(){
        String channel = getChannel();
        if (Channel.GOOGLE.equals(channel)
                ||  Channel.SAMSUNG.equals(channel)
                ||  Channel.AMAZON.equals(channel)
        ){
            return true;
        }

        return false;
    }

    /**
     * Returns -1 without touching preferences unless ErrorReporter reports an install version,
     * which in turn makes saveChannelIds call resolveChannel. If reading the value as an int
     * throws, it retries by reading a string and parsing it, with -1 as the fallback.
     */
    public int getAdChannelId() {
        if (!com.common.common.ErrorReporter.isInstallVersion(context)) {
            return -1;
        }
        int  channelId = -1;
        try {
            channelId =  SharedPreferencesUtil.getInstance().getInt(context, adChannelIdKey, -1);
        } catch (Exception e) {
            DevLog.errorDevTag("获取渠道ID出错:" + e.getMessage());
            try {
               String string =  SharedPreferencesUtil.getInstance().getString(context, adChannelIdKey, "-1");
               channelId = EncodeUtil.parseInt(string,-1);
            } catch (Exception e1) {
                DevLog.errorDevTag("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return channelId;
    }



    /**
     * 解析自己的渠道并保存
     */
    public String resolveChannel() {
        // A stored channel is returned as is, so the random choice below normally happens only
        // once and its index and ad flag are saved with it.
        if (TextUtils.isEmpty(channelCache)) {
            //读取本地的渠道
            String cache = SharedPreferencesUtil.getInstance().getString(context, channelKey, "");
            if (!TextUtils.isEmpty(cache)) {
                return cache;
            }

            try {
                //获取打包的渠道
                String chan = getMetaChannels();

                if (TextUtils.isEmpty(chan)) {
                    DevLog.errorTag("COM-ChannelUtil","");
                    return "";
                }
                // With pipes but no weights, one index in 0..length-1 is drawn with
                // CommonUtil.randomInt. Only index 0 gets the 0/1 A/B coin flip; other indexes are
                // saved with ad flag -1.
                if (chan.contains("|") && !chan.contains(":")) {
                    //多渠道。没有比例
                    DevLog.logDebug("COM-ChannelUtil","多渠道。没有比例" + chan);
                    String[] channall = chan.split("\\|");
                    int ran = CommonUtil.randomInt(0, channall.length-1);
                    String channel = channall[ran];
                    if(ran == 0){
                        int isAb = CommonUtil.randomInt(0, 1);
                        if(isAb == 0){
                            return saveChannel(channel, ran,isAb);
                        } else {
                            return saveChannel(adjustForAbTest(channel), ran,isAb);
                        }
                    } else {
                        return saveChannel(channel, ran,-1);
                    }

                } else if (chan.contains("|") && chan.contains(":")) {
                    //多渠道。有比例
                    DevLog.logDebug("COM-ChannelUtil","多渠道。有比例：" + chan);
                    List<ChannelWeight> chanlist = new ArrayList<>();
                    String[] channall = chan.split("\\|");
                    int i = 0;
                    int channelNum = 0;
                    for (String chstr : channall) {
                        String name = chstr.split(":")[0];
                        int num = Integer.parseInt(chstr.split(":")[1]);
                        channelNum += num;
                        chanlist.add(new ChannelWeight(i,num,name));
                        i++;
                    }

                    if (channelNum == 0) throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");

                    // Math.random is mapped onto cumulative intervals. For "a:1|b:3" the total is
                    // 4, so a covers [0,0.25] and b covers [0.25,1.0]. A draw of 0.6 picks b
                    // (index 1, ad flag -1), while 0.1 picks a (index 0, then the coin flip). A
                    // draw exactly on a shared boundary goes to the earlier entry, because the
                    // first match returns.
                    double ran = Math.random();
                    DevLog.logDebug("COM-ChannelUtil", "渠道随机数：" + ran);
                    int preNum = 0;
                    for (int j = 0; j < chanlist.size(); j++) {

                        ChannelWeight channelWeight = chanlist.get(j);
                        channelWeight.setRangeStart(1.0 * preNum / channelNum);
                        int sum = channelWeight.getWeight();
                        channelWeight.setRangeEnd(1.0 * (preNum+= sum) / channelNum);

                        // The preNum > 0 test keeps leading zero-weight entries, whose interval is
                        // the single point 0, from matching a draw of exactly 0.
                        if ((preNum > 0
                                && ran >= channelWeight.getRangeStart()
                                && ran <= channelWeight.getRangeEnd())) {
                            DevLog.logDebug("COM-ChannelUtil","渠道随机数匹配到的区间：" + channelWeight.getRangeStart()+""+channelWeight.getRangeEnd());
                            int position = channelWeight.getIndex();
                            DevLog.logDebug("COM-ChannelUtil",""+position);
                            String channel = channelWeight.getName();
                            DevLog.logDebug("COM-ChannelUtil","渠道随机数匹配到的渠道：" + channel);
                            if(position == 0){
                                int isAb = CommonUtil.randomInt(0, 1);
                                if(isAb == 0){
                                    return saveChannel(channel, position,isAb);
                                } else {
                                    return saveChannel(adjustForAbTest(channel), position,isAb);
                                }
                            } else {
                                return saveChannel(channel, position,-1);
                            }
                        }
                    }
                } else {
                    //单渠道
                    DevLog.logDebug("COM-ChannelUtil","只有单一渠道：" + chan);
                    int isAb = CommonUtil.randomInt(0, 1);
                    if(isAb == 0){
                        return saveChannel(chan, -1,isAb);
                    } else {
                        return saveChannel(adjustForAbTest(chan), -1,isAb);
                    }
                }

            } catch (Exception e) {
                DevLog.logDebug("COM-ChannelUtil","渠道读取异常：" + e.getMessage());
                ToastHelper.getInstance().showToastOnUiThread(context,"渠道读取异常:" + e.getMessage(), true);
            }
        } else {
            // The init marker-file override is returned without being persisted.
            return channelCache;
        }
        return "";
    }

    /**
     * Active only when ErrorReporter.isAdsABTest is true. A trailing "1" becomes "9", and
     * otherwise "9" is appended: "ch1" gives "ch9", "ch2" gives "ch29".
     */
    private String adjustForAbTest(String channel) {
        if (com.common.common.ErrorReporter.isAdsABTest()) {
            if (channel.endsWith("1")) {
                channel = channel.substring(0, channel.length() - 1) + "9";
            } else {
                channel = channel + "9";
            }
        }
        return channel;
    }

    /**
     * True for any pipe in the meta-data, whether weighted or not.
     */
    public boolean isMultiChannel() {
        String chan = getMetaChannels();
        if (chan != null) {
            return chan.contains("|");
        }
        return false;
    }

    /**
     * 设置渠道ID
     * @param channelId 渠道ID
     */
    public void setExternalChannelId(int channelId) {
        // Does nothing before init, because no context is stored yet.
        if (context == null) {
            return;
        }
        SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, channelId);
        DevLog.logDev("外部设置渠道ID为:" + channelId);
    }


    /**
     * 获取渠道标识
     */
    public String getMetaAppChannel() {
        if (!TextUtils.isEmpty(appChannelCache)) {
            return appChannelCache;
        }
        try {

            Object channelObj = UserAppHelper.getApplicationContextValue().getPackageManager()
                    .getApplicationInfo( UserAppHelper.getApplicationContextValue().getPackageName(), PackageManager.GET_META_DATA).metaData.get(appChannelKey);
            appChannelCache = EncodeUtil.toStr(channelObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return appChannelCache;
    }

    /**
     * Appends "-" plus the region when the name contains the fixed substring checked here or
     * channelEndWithLocal is set; for example "ch" with region "R" gives "ch-R", and an empty
     * region gives "ch-". The three stored values are what resolveChannel, getSavedChannelId and
     * getAdChannelId read back.
     */
    public String saveChannel(String channel, int channelId , int isAd) {
        //存入本地配置
        boolean channelEndWithLocal = ReflectConstants.getBoolean("channelEndWithLocal", false);

        if (channel.contains("google") || channelEndWithLocal) {
            channel = channel + "-" + getLocalChannel();
        }

        SharedPreferencesUtil.getInstance().setString(context, channelKey, channel);
        SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, channelId);
        SharedPreferencesUtil.getInstance().setInt(context, adChannelIdKey, isAd);
        DevLog.logDebug("COM-ChannelUtil","渠道,"+"channel="+channel+", channel id = "+channelId+""+isAd);
        return channel;
    }

    /**
     * 获取渠道标识
     */
    public String getAppChannel() {
        // Preferences are checked first; a meta-data value is persisted only when it is non-empty,
        // so an empty result is looked up again on every call.
        String cache = SharedPreferencesUtil.getInstance().getString(context, appChannelKey, "");
        if (!TextUtils.isEmpty(cache)) {
            return cache;
        }

        try {

            String channel2 = getMetaAppChannel();
            DevLog.logDebug("COM-ChannelUtil","getAppChannel2---channel2:" + channel2);
            if (!TextUtils.isEmpty(channel2)) {
                //存入本地配置

                SharedPreferencesUtil.getInstance().setString(context, appChannelKey, channel2);
                return channel2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        DevLog.logDebug("COM-ChannelUtil",app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{}));
        return "";
    }

    /**
     * -9999 marks an id never stored, which makes saveChannelIds compute and fill both id fields.
     * This getter returns the raw index, while getChannelIdText returns the adjusted one.
     */
    public String getChannelIdValue() {
        if (null == channelIdValue) {
            int channelId = SharedPreferencesUtil.getInstance().getInt( UserAppHelper.getApplicationContextValue(),"",-9999);

            if( -9999 == channelId ) {
                saveChannelIds();
            } else {
                channelIdValue = ""+ channelId;
            }
        }
        return channelIdValue;
    }

    /**
     * Same stored-or-compute pattern as getSavedChannel, but for the region from getLocalChannel.
     */
    public String getLocalSaved() {
        if(localChannel == null) {
            String temp = SharedPreferencesUtil.getInstance().getString( UserAppHelper.getApplicationContextValue(),"", null);
            if( null == temp ) {
                temp = ChannelUtil.getInstance().getLocalChannel();
                SharedPreferencesUtil.getInstance().setString( UserAppHelper.getApplicationContextValue(),"", temp);
            }
            localChannel = temp;
        }
        return localChannel;
    }

    /**
     * Read only by init to find region marker files; an empty result is looked up again on each
     * call.
     */
    public String getMetaPublishLocal(){
        if (!TextUtils.isEmpty(publishLocalMeta)) {
            return publishLocalMeta;
        }
        try {

            Object channelObj = UserAppHelper.getApplicationContextValue().getPackageManager()
                    .getApplicationInfo( UserAppHelper.getApplicationContextValue().getPackageName(), PackageManager.GET_META_DATA).metaData.get("PUBLISH_LOCAL");
            publishLocalMeta = EncodeUtil.toStr(channelObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return publishLocalMeta;
    }
    public int getSavedChannelId() {
        // The init marker-file index overrides the stored one. If reading as an int throws, the
        // stored string is parsed instead, with -1 as the fallback.
        if (this.channelIndex != -1) return this.channelIndex;
        try {
            return SharedPreferencesUtil.getInstance().getInt(context, channelIdKey, -1);
        } catch (Exception e) {
            DevLog.errorDevTag("获取渠道ID出错:" + e.getMessage());
            try {
                String string = SharedPreferencesUtil.getInstance().getString(context, channelIdKey, "-1");
                return EncodeUtil.parseInt(string,-1);
            } catch (Exception e1) {
                DevLog.errorDevTag("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return -1;
    }

    /**
     * Same sentinel handling as getChannelIdValue, but returns the adjusted id (for example 9 for
     * an A/B single channel).
     */
    public String getChannelIdText() {
        if (null == channelIdText) {
            int channelId = SharedPreferencesUtil.getInstance().getInt( UserAppHelper.getApplicationContextValue(),"",-9999);

            if( -9999 == channelId ) {
                saveChannelIds();
            } else {
                channelIdText = ""+ channelId;
            }
        }
        return channelIdText;
    }

    /**
     * Stored-or-compute pattern for the channel group; a stored empty string counts as present.
     */
    public String getSavedGroup() {
        if(savedGroup == null) {
            String temp = SharedPreferencesUtil.getInstance().getString( UserAppHelper.getApplicationContextValue(),"", null);
            if( null == temp ) {
                temp = ChannelUtil.getInstance().getChannelGroup();
                SharedPreferencesUtil.getInstance().setString( UserAppHelper.getApplicationContextValue(),"", temp);
            }
            savedGroup = temp;
        }
        return savedGroup;
    }

    /**
     * 获取带地区的渠道标识
     * */
    public String getChannelWithLocal() {
        // Builds the first listed channel with the same region-suffix rule as saveChannel,
        // computed fresh each call and never persisted.
        String chan = "";
        try {

            String metaChannel = getInstance().getMetaChannels();
            if (metaChannel == null
                    || metaChannel.isEmpty()
            ){
                DevLog.logDebug("COM-ChannelUtil", "友盟渠道为空");
                return chan;
            }
            String[] channall = metaChannel.split("\\|");
            chan = channall[0];
            if (chan.contains(":")) {
                chan = chan.substring(0,chan.indexOf(":"));
            }
            boolean channelEndWithLocal = ReflectConstants.getBoolean("channelEndWithLocal", false);
            if (chan.contains("google") || channelEndWithLocal) {
               chan = chan + "-" + getLocalChannel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chan;
    }


    /**
     * Stores the context needed by every preference-based method; the marker-file overrides below
     * run only when DevLog is enabled. Each marker file is "<path>_<name>", where the path is
     * DevLog.logFilePath or, if that is empty, a folder on external storage named after the app
     * key.
     */
    public void init(Context context) {
        this.context = context;
        if(!DevLog.isEnabled()) return;
        String chan = getMetaChannels();


        String path = DevLog.logFilePath;
        if(TextUtils.isEmpty(path)) {
            String appKey = CommonUtil.getAppKey(ChannelConfig.appType.name, context);//app 标识
            String basePath   = Environment.getExternalStorageDirectory().getAbsolutePath();
            path = basePath + File.separator + "APP_TOOLS" + File.separator + appKey
                    + "_CommonTestModel";
        }

        // Only meta-data containing pipes is scanned; the first channel whose marker file exists
        // fixes both the channel and its index.
        if(!TextUtils.isEmpty(chan) && chan.contains("|")) {
            String[] channall = chan.split("\\|");
            for(int ran=0; ran<channall.length; ran++){
                String chan1 = channall[ran].split(":")[0];
                File outFile = new File(path + "_" + chan1);
                if(outFile.exists()) {
                    channelCache = chan1;
                    channelIndex = ran;
                    break;
                }
            }
        }

        String p = getMetaPublishLocal();
        // Requires a comma, so at least two entries. The text after the first colon is used, or
        // the whole entry when there is no colon, because indexOf gives -1 and adding 1 makes the
        // start 0.
        if(!TextUtils.isEmpty(p) && p.contains(",")){
            String[] locals= p.split(",");
            for(int i=0;i< locals.length;i++){
                String local = locals[i].substring(locals[i].indexOf(':') + 1);
                Log.e("COM-ChannelUtil", "init: "+local );
                File outFile = new File(path + "_" + local);
                if(outFile.exists()) {
                    localCache = local;
                    break;
                }
            }
        }
    }

    /**
     * One weighted channel entry: its position in the list, its weight, and the cumulative
     * probability interval that resolveChannel fills in while scanning.
     */
    static class ChannelWeight {
        private int index;
        private int weight;
        private double rangeStart;
        private double rangeEnd;
        private String channelName;

        public ChannelWeight(int i, int num, String name) {
            this.index=i;
            this.weight=num;
            this.channelName=name;
        }

        public String getName(){
            return channelName;
        }
        public int getIndex(){
            return index;
        }

        public double getRangeStart(){
            return rangeStart;
        }

        public int getWeight(){
            return weight;
        }

        public void setRangeEnd(double end){
            this.rangeEnd = end;
        }

        public double getRangeEnd(){
            return rangeEnd;
        }

        public void setRangeStart(double start){
            this.rangeStart = start;
        }
    }


}
