/*
 * Bridge object whose methods a page in the WebView calls. getLocation calls
 * MainActivity.requirePermission on the UI thread and hands the value its callback supplies to the
 * page's getLocation function; wxPay turns a JSON prepay order into a WeChat PayReq and sends it;
 * toMain starts MainActivity with a type extra.
 */
package com.velrotor.toc.view;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.bean.WxPrepayBean;

/**
 * Methods the H5 pages call through the "jsInterface" object. They run on the WebView's JS
 * thread.
 */
public class JavaScriptMethods {

    private final Activity context;
    private final WebView webView;

    public JavaScriptMethods(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void getLocation() {
        // From any other activity the call does nothing and the page gets no answer.
        if (context instanceof MainActivity) {
            MainActivity main = (MainActivity) context;
            // The permission call is moved to the UI thread, and webView.post puts loadUrl back on
            // the view's own thread when the callback delivers a value.
            context.runOnUiThread(() -> main.requirePermission(loc ->
                    webView.post(() -> webView.loadUrl("javascript:getLocation('" + loc + "')"))));
        }
    }

    @JavascriptInterface
    public void wxPay(String json) {
        WxPrepayBean bean = JSON.parseObject(json, WxPrepayBean.class);
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId);
        // Without the WeChat client, only a toast is shown on the UI thread and no request is
        // sent.
        if (!api.isWXAppInstalled()) {
            context.runOnUiThread(() -> Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show());
            return;
        }
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.package1;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        req.signType = bean.signType;
        req.extData = bean.extData;
        req.options = bean.options;
        api.sendReq(req);
    }

    @JavascriptInterface
    public void toMain(String type) {
        // type is passed through unchanged as a string extra named type.
        context.startActivity(new Intent(context, MainActivity.class).putExtra("type", type));
    }
}
