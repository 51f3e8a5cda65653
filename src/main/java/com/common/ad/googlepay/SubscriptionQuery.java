/*
 * Queries the server for the status of a list of subscription purchases, choosing between a legacy
 * endpoint and a v3 endpoint. Both paths collect app and device identity from UserAppHelper and
 * send an asynchronous POST through NetworkRequester. The result goes to the caller's
 * ResponseCallback, parsed as QuerySubsResponse on the legacy path or as QuerySubsResponseV3 on
 * the v3 path.
 */
package com.common.ad.googlepay;

import app.util.DevLog;

import app.core.UserAppHelper;

import network.NetworkManager;

import app.util.AppIdentityUtil;

import android.os.Build;

import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.pay.PayManagerCom;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rentarex.NetworkRequester;
import net.rentarex.ResponseCallback;

import pay.PayApi;

import payapi.PayApiFactory;

public class SubscriptionQuery {

    /**
     * 查询订阅
     * @param subItems 订阅项目列表
     * @param callback 回调
     */
    public static void querySubscriptions(List<QuerySubsRequest.QueryItem> subItems, ResponseCallback callback){
        // The static flag is read on every call, so changing it switches the endpoint for later
        // queries only.
        if(PayApiFactory.enablePayApiV3){
            querySubscriptionsV3(subItems, callback);
        } else {
            querySubscriptionsLegacy(subItems, callback);
        }
    }

    /**
     * Sends a typed QuerySubsRequest bean whose item list is passed through unchanged.
     */
    public static void querySubscriptionsLegacy(List<QuerySubsRequest.QueryItem> subItems, ResponseCallback callback) {
        //商品查询
        QuerySubsRequest queryItemRequest = new QuerySubsRequest();
        queryItemRequest.setPkg(UserAppHelper.getApplicationContextValue().getPackageName());
        queryItemRequest.setSpList(subItems);
        // 应用类型
        if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            queryItemRequest.setAppId(AppIdentityUtil.getUnionId(UserAppHelper.getApplicationContextValue()));
        } else {
            queryItemRequest.setAppId(UserAppHelper.getUserId());
        }
        queryItemRequest.setGameId(PayApi.getDeviceId());
        queryItemRequest.setAppVer(UserAppHelper.getNetworkType(UserAppHelper.getApplicationContextValue()));
        queryItemRequest.setChnl(UserAppHelper.getSdkChannel());
        queryItemRequest.setModel(UserAppHelper.getMemorySize());
        queryItemRequest.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        queryItemRequest.setDeviceId(UserAppHelper.getUniqueId(false));
        queryItemRequest.setInstVer(ErrorReporter.getInstallVersion(UserAppHelper.getApplicationContextValue()));

        // The anonymous TypeToken subclass keeps the full response type at runtime, so the
        // callback receives a parsed QuerySubsResponse.
        NetworkRequester.post(queryItemRequest, PayApi.getPayFlag(), "/PayServer/publish/querySubStatus.do",
                new TypeToken<QuerySubsResponse>(){}.getType(), callback);
    }

    /**
     * Builds the request body as a plain map instead of a bean, so the JSON keys are exactly the
     * strings used here.
     */
    public static void querySubscriptionsV3(List<QuerySubsRequest.QueryItem> subItems, ResponseCallback callback) {
        Map<String,Object> bodyMap = new HashMap<>();
        // 应用类型
        if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            bodyMap.put("aid",AppIdentityUtil.getUnionId(UserAppHelper.getApplicationContextValue()));
        } else {
            bodyMap.put("aid",UserAppHelper.getUserId());
        }
        bodyMap.put("pkg",UserAppHelper.getApplicationContextValue().getPackageName());
        bodyMap.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
        bodyMap.put("group",NetworkManager.getInstance().getGroup());

        // Each item becomes a two-key map; an empty input list sends an empty "subscribeList", and
        // a null list throws before any request is made.
        List<Map<String,Object>> subMapList = new ArrayList<>();
        for (QuerySubsRequest.QueryItem item : subItems) {
            Map<String,Object> subMap = new HashMap<>();
            subMap.put("purchaseToken",item.getPurchaseToken());
            subMap.put("prodId",item.getSubscriptionId());
            subMapList.add(subMap);
        }
        bodyMap.put("subscribeList",subMapList);
        DevLog.logDebug("PayModule-PayManagerCom", "querySubsStatus params : "+bodyMap);
        // The response is parsed into QuerySubsResponseV3, whose DataDTO holds one
        // PayOrderDtoListDTO per returned order.
        NetworkRequester.post(bodyMap, PayApi.getPayFlag(), "/PayServer/api/v3/order/querySubscriptions",
                new TypeToken<QuerySubsResponseV3>(){}.getType(), callback);
    }
}
