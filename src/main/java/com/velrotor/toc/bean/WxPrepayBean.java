/*
 * Plain data holder for the values of a prepay payment request, with options typed as the payment
 * SDK's PayReq.Options; it has no behavior.
 */
package com.velrotor.toc.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WxPrepayBean {
    public String prepayId;
    public String partnerId;
    public String appId;
    public String package1;
    public String nonceStr;
    public String timeStamp;
    public String signType;
    public String sign;
    public String extData;
    public PayReq.Options options;
}
