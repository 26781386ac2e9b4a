/*
 * Signs the saved user in again by posting the stored user id to the auto-sign endpoint, then
 * saves the returned profile to preferences and resumes the caller's pending work. The user_info
 * field of the reply is itself JSON text and is parsed a second time into UserInfo. Failures only
 * log and skip the callback.
 */
package com.velrotor.toc.tools;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.velrotor.toc.bean.UserInfo;
import com.velrotor.toc.net.Api;
import com.velrotor.toc.net.OkHttpClientManager;
import com.velrotor.toc.utils.SPUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用保存的用户id重新登录当前会话，成功后继续之前的请求
 */
public class AutoLogin {

    public interface OnCurrentPost {
        void onCurrentPost();
    }

    public static void autoLogin(final Activity activity, final OnCurrentPost onCurrentPost) {
        Map<String, Object> map = new HashMap<>();
        // The id is read from USER_IDS, which saveUserPref writes; with none saved, an empty
        // string is sent.
        map.put("user_id", SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name()));
        OkHttpClientManager.postAsyn(Api.USER_AUTOSIGN, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.error("AutoSign failed");
            }

            @Override
            public void onResponse(String result) {
                try {
                    String userStr = JSON.parseObject(result).getString("user_info");
                    UserInfo userInfo = JSON.parseObject(userStr, UserInfo.class);
                    if (userInfo == null) {
                        LogUtil.error("AutoSign bad reply: " + result);
                        return;
                    }
                    // Overwrites the stored profile keys, so later reads see the refreshed values.
                    SPUtils.getInstance().saveUserPref(activity, userInfo);
                } catch (Exception e) {
                    LogUtil.error("AutoSign bad reply: " + e);
                    return;
                }
                // Unlike AesUtil, the callback runs on whatever thread delivered onResponse, not
                // explicitly on the UI thread.
                if (onCurrentPost != null) {
                    onCurrentPost.onCurrentPost();
                }
            }

            @Override
            public void onGetResponse(Response response) {

            }
        }, map);
    }
}
