/*
 * Fetches the session AES key and IV from the server, stores them in Constants, then resumes the
 * caller's pending work on the UI thread. The reply is parsed in three steps: the body into Ret,
 * Ret's data string into Data, and Data's responsedata into a JSON object holding aes_key and
 * aes_iv. Any failure only logs, and the callback then does not run.
 */
package com.velrotor.toc.tools;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.toc.bean.base.Data;
import com.velrotor.toc.bean.base.Ret;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取当前会话的AES密钥，成功后在主线程继续之前的请求
 */
public class AesUtil {

    public interface OnCurrentPost {
        void onCurrentPost();
    }

    public static void aes(final Activity activity, final OnCurrentPost onCurrentPost) {
        OkHttpClientManager.getAsyn(Api.SYSTEM_GETAESKEY, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.error("GetAesKey failed: " + e);
            }

            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onGetResponse(Response response) {
                try {
                    String body = response.body().string();
                    Ret ret = JSON.parseObject(body, Ret.class);
                    // Any ret other than 200, or a false state, counts as a bad reply.
                    Data data = ret == null || ret.getRet() != 200 ? null : JSON.parseObject(ret.getData(), Data.class);
                    if (data == null || !data.isState()) {
                        LogUtil.error("GetAesKey bad reply: " + body);
                        return;
                    }
                    JSONObject object = JSON.parseObject(data.getResponsedata());
                    String key = object == null ? null : object.getString("aes_key");
                    String iv = object == null ? null : object.getString("aes_iv");
                    // Both values must be present and non-empty before either is stored, so this
                    // method never stores a key without its IV.
                    if (key == null || key.isEmpty() || iv == null || iv.isEmpty()) {
                        LogUtil.error("GetAesKey bad reply: " + body);
                        return;
                    }
                    Constants.AES_KEY = key;
                    Constants.AES_IV = iv;
                } catch (Exception e) {
                    LogUtil.error("GetAesKey bad reply: " + e);
                    return;
                } finally {
                    // The response is closed in every branch, including the early returns.
                    response.close();
                }
                // Reached only after both values are stored; the callback runs on the activity's
                // UI thread whatever thread delivered the reply.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onCurrentPost != null) {
                            onCurrentPost.onCurrentPost();
                        }
                    }
                });
            }
        });
    }
}
