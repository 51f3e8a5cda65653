/*
 * Holds process-wide channel configuration: the app type, the debug flag, and fixed tables of
 * store package names, store channel names, payment channel names and reserved slots, all filled
 * in the static initializer when the class is first used. UserAppHelper reads debugMode through
 * isDebugMode, and reads or replaces appType through getAppTypeName and setAppType. The array
 * references are final, but their elements can still be reassigned.
 */
package app.core;

import com.common.common.AppType;

public class ChannelConfig {
    /**
     * Not final: it starts as C_GAME_APP from the static block and can be replaced at any time
     * through UserAppHelper.setAppType, after which getAppTypeName returns the new type's name.
     */
    public static AppType appType;
    /**
     * Has the same length (32) as storeChannels, and entries line up by index, e.g. index 2 in
     * both arrays holds the same store's package and channel name. Some slots are empty in one
     * array and filled in the other, and empty entries keep the later indices in place.
     */
    public static final String[] storePackages;     // 商店包名
    public static final String[] storeChannels;     // 商店渠道
    /**
     * Has 17 entries, and its positions do not match storeChannels, e.g. index 0 here is "oppo"
     * while index 0 there is empty.
     */
    public static final String[] payChannels;       // 支付渠道
    /**
     * Eight slots, all empty.
     */
    public static final String[] reservedChannels;  // 保留渠道

    static {
        // Runs once, at class initialization. It is where the blank static finals must be
        // assigned, and it also sets debugMode, which Java allows even though that field is
        // declared further down.
        appType = AppType.C_GAME_APP;
        // 调试模式
        debugMode = false;
        // 商店包名
        storePackages = new String[]{
                "app.aligame.cn",            //阿里游戏
                "",
                "com.baidu.appsearch",       //百度
                "com.aspire.mm",             //移动
                "com.egame",                 //电信
                "com.infinit.wostore.ui",    //联通
                "com.gionee.aora.market",    //金立
                "com.android.vending",       //谷歌
                "com.hiapk.marketpho",       //安卓市场
                "",
                "",
                "com.lenovo.leos.appstore",  //联想乐商店
                "com.letv.app.appstore",     //乐视商店
                "com.market2345",            //2345
                "",
                "com.m4399.gamecenter",      //4399
                "",
                "com.mumayi.market.ui",      //木蚂蚁
                "cn.ninegame.gamemanager.yz",//九游
                "com.oppo.market",           //oppo
                "com.sec.android.app.samsungapps", //三星
                "com.sogou.androidtool",     //搜狗
                "com.tencent.android.qqdownloader",//应用宝
                "",
                "com.wandoujia.phoenix2",    //豌豆荚
                "",
                "com.yingyonghui.market",     //应用汇
                "com.joinme.maindaemon",        //加减
                "com.amazon.venezia",
                "",
                "com.taptap",               //taptap
                "com.hihonor.appmarket"     //荣耀商店
        };
        // 商店渠道
        storeChannels = new String[]{
                 ""
                ,""
                ,"baidu"  //百度
                ,"yidong" //移动
                ,"tianyi" //电信
                ,"liantong" //联通
                ,"jinli" //金立
                ,"google" //g
                ,""
                ,""
                ,""
                ,"lianxiang" //联想
                ,"letv" //乐视商店
                ,"2345" //2345
                ,"360" //360
                ,"4399" // 4399
                ,""
                ,"mumayi" //木蚂蚁
                ,""
                ,"oppo" //oppo
                ,"samsung" //三星
                ,"sougou" //sougou
                ,"tencent" //应用宝
                ,"vivo" //vivo商店
                ,"wandoujia"  //豌豆荚
                ,""
                ,"yingyonghui" // 应用汇
                ,""
                ,"amazon"  //amazon
                ,""
                ,""
                ,"honor" //荣耀商店
        };

        // 支付渠道
        payChannels = new String[]{
                "oppo",   //oppo
                "vivo",   //vivo
                "",
                 "360"  //360
                ,""
                ,""
                ,""
                ,"wandoujia"
                ,""
                ,""
                ,"4399" //4399
                ,"amazon" //amazon
                ,"bilibili" //bilibili
                ,"honor" // honor
                ,"tencent" // 应用宝支付
                ,""
                ,"tencent_pay"
        };

        // 保留渠道
        reservedChannels = new String[]{
                ""
                ,""
                ,""
                ,""
                ,""
                ,""
                ,""
                ,""
        };
    }

    /**
     * Starts false from the static block. UserAppHelper.isDebugMode returns it; that value decides
     * whether the store callback logs through Log.i and is passed to TaskExecutor.init as its
     * first argument.
     */
    public static boolean debugMode;

}
