/*
 * Defines the response model for the v3 subscription query, parsed from the TypeToken passed in
 * SubscriptionQuery. The common result fields come from NetResultBean. The wrapper holds a
 * DataDTO, which holds a list of per-order records. Each record stores the expiry as a numeric
 * timestamp and formats it into a string only when it is read.
 */
package com.common.ad.googlepay.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

import java.util.Date;
import java.util.List;

import app.util.EncodeUtil;

@Keep
public class QuerySubsResponseV3 extends NetResultBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    @Keep
    public static class DataDTO {

        /**
         * Stays null if the response has no such key, so callers must check before iterating.
         */
        private List<PayOrderDtoListDTO> payOrderDtoList;

        public List<PayOrderDtoListDTO> getPayOrderDtoList() {
            return payOrderDtoList;
        }

        public void setPayOrderDtoList(List<PayOrderDtoListDTO> payOrderDtoList) {
            this.payOrderDtoList = payOrderDtoList;
        }

        @Keep
        public static class PayOrderDtoListDTO {
            private String amount;
            private String currency;
            /**
             * deviceId, endTimeOfPeriod, prodId and purchaseToken have no setters, so only
             * reflective parsing fills them.
             */
            private String deviceId;
            /**
             * Passed to new Date(long), so the value is read as milliseconds since the epoch; if
             * the key is missing it stays 0 and formats as the epoch itself.
             */
            private long endTimeOfPeriod;
            private int isExpired;
            private String orderNo;
            private String prodId;
            private String purchaseToken;
            private String userId;

            public String getAmount() {
                return amount;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDeviceId() {
                return deviceId;
            }

            /**
             * 生效截止的时间，由时间戳格式化为字符串
             */
            public String getEndTimeOfPeriod() {
                // A new Date is built and formatted on every call, so the raw long is never
                // exposed; the output pattern is set by EncodeUtil.DateUtil.
                return EncodeUtil.DateUtil.formatDate(new Date(endTimeOfPeriod));
            }

            /**
             * 是否已过期订阅
             */
            public int getIsExpired() {
                return isExpired;
            }

            public String getOrderNo() {
                return orderNo;
            }

            /**
             * 获取订阅商品id
             */
            public String getProdId() {
                return prodId;
            }

            public String getPurchaseToken() {
                return purchaseToken;
            }

            public String getUserId() {
                return userId;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setIsExpired(int isExpired) {
                this.isExpired = isExpired;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public String toString() {
                // Prints the raw endTimeOfPeriod long rather than the formatted string returned by
                // the getter.
                return "PayOrderDtoListDTO{" +
                        "amount='" + amount + '\'' +
                        ", currency='" + currency + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", endTimeOfPeriod=" + endTimeOfPeriod +
                        ", orderNo='" + orderNo + '\'' +
                        ", prodId='" + prodId + '\'' +
                        ", userId='" + userId + '\'' +
                        ", purchaseToken='" + purchaseToken + '\'' +
                        ", isExpired=" + isExpired +
                        '}';
            }
        }
    }
}
