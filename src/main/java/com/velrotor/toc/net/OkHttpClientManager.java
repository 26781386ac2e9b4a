/*
 * Sends the app's HTTP calls through one shared OkHttpClient that keeps cookies in persistent
 * storage and applies a cache interceptor and custom SSL settings. POST payloads, either a map
 * serialized to JSON or raw bytes, are AES-encrypted with the key and IV in Constants and signed
 * with TIME, NONCE and SIGN headers. When no key is held yet, the key is fetched first, and if a
 * user id is stored an automatic login runs before sending. Encrypted replies are decrypted,
 * parsed into Ret and Data, and reported to a StringCallback on the main thread. Replies that call
 * for a new key or login cause the original plaintext to be replayed through the same path.
 */
package com.velrotor.toc.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.base.BaseApplication;
import com.velrotor.toc.bean.base.Data;
import com.velrotor.toc.bean.base.Ret;
import com.velrotor.toc.net.cookie.CookieJarImpl;
import com.velrotor.toc.net.cookie.store.PersistentCookieStore;
import com.velrotor.toc.net.interceptor.CacheInterceptor;
import com.velrotor.toc.tools.AES;
import com.velrotor.toc.tools.ActAllManage;
import com.velrotor.toc.tools.AesUtil;
import com.velrotor.toc.tools.AutoLogin;
import com.velrotor.toc.tools.Constants;
import com.velrotor.toc.tools.HttpsUtils;
import com.velrotor.toc.tools.JsonFormatUtils;
import com.velrotor.toc.tools.LogUtil;
import com.velrotor.toc.tools.Rand32;
import com.velrotor.toc.tools.SHA;
import com.velrotor.toc.utils.SPUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientManager {
    /**
     * Created lazily by getInstance. It holds the single client, so every request shares the same
     * cookies, cache and pooled connections.
     */
    private static OkHttpClientManager mInstance;
    public OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread; GET results
     * bypass it.
     */
    private Handler mDelivery;
    private static final int DEFAULT_TIMEOUT = 20;//超时设置
    /**
     * Application context rather than an Activity, assigned by the constructor and used by the
     * cookie store and the cache interceptor.
     */
    private static Context mContext;


    /**
     * 构造方法
     */
    private OkHttpClientManager() {
        mContext = BaseApplication.getInstance().getApplicationContext();
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        // Only the connect and write timeouts are set; the read timeout stays at OkHttp's default.
        // The pool keeps up to 8 idle connections and evicts each after 15 idle seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(mContext)))
                //设置缓存
                .addInterceptor(new CacheInterceptor(mContext))
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS));
        mOkHttpClient = builder.build();

        mDelivery = new Handler(Looper.getMainLooper());

    }

    /**
     * The inner null test re-checks after taking the lock, so a thread that waited on the lock
     * does not build a second client.
     */
    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Plain GET with no encryption or signing headers; the "get" tag later routes the raw Response
     * to onGetResponse.
     */
    private void _getAsyn(String url, final StringCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        deliveryResult(callback, request, "get", null, null);
    }


    /**
     * Encrypts the caller's bytes but hands the unencrypted content to deliveryResult, so a resend
     * can encrypt it again with whatever key is current at that time.
     */
    private void _postAsyn(String url, final StringCallback callback, byte[] content) {
        byte[] bytes = null;
        try {
            bytes = AES.Encrypt(Constants.AES_KEY, Constants.AES_IV, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = buildPostRequest(url, bytes);
        deliveryResult(callback, request, "post", null, content);
    }

    /**
     * Serializes the map with fastjson and encrypts the JSON bytes, using the platform default
     * charset from getBytes. The map, not the ciphertext, is kept for a resend, and content is
     * left null to mark this overload.
     */
    private void _postAsyn(String url, final StringCallback callback, Map<String, Object> params) {
        String jsonParams = JSON.toJSONString(params);
        byte[] json = jsonParams.getBytes();
        byte[] bytes = null;
        try {
            bytes = AES.Encrypt(Constants.AES_KEY, Constants.AES_IV,
                    json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = buildPostRequest(url, bytes);
        deliveryResult(callback, request, "post", params, null);

    }

    /**
     * Signs each POST by sorting, joining and hashing the Unix time in seconds, a fresh
     * 32-character nonce and Constants.TOKEN. The time and nonce are sent alongside the hash so
     * the server can rebuild the same string.
     */
    private Request buildPostRequest(String url, byte[] bytes) {
        // Integer division of milliseconds by 1000; for example, 1234567 ms gives "1234".
        String time = String.valueOf(new Date().getTime() / 1000);
        String s = Rand32.getRandomString(32);
        String[] strs = {Constants.TOKEN, time, s};
        // String order compares UTF-16 units, so digits sort before upper-case letters, which sort
        // before lower-case ones. For example, {"b1", "9x", "Ab"} becomes "9x", "Ab", "b1" and
        // joins to "9xAbb1".
        Arrays.sort(strs);
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : strs) {
            stringBuilder.append(str);
        }
        String sha = SHA.shaEncrypt(stringBuilder.toString());
        // A null media type means no Content-Type is attached to the body.
        RequestBody requestBody = RequestBody.create(null, bytes);
        return new Request.Builder()
                .addHeader("TIME", time)
                .addHeader("NONCE", s)
                .addHeader("SIGN", sha)
                .url(url)
                .post(requestBody)
                .build();
    }


    /**
     * Logs after enqueueing, so the log line can appear after the request has already started.
     */
    public static void getAsyn(String url, StringCallback callBack) {
        getInstance()._getAsyn(url, callBack);
        LogUtil.info("url：" + url);
    }

    /**
     * The AES key is needed before encrypting. With no key and no current Activity, the request is
     * dropped and the callback never hears back. With an Activity, AesUtil.aes fetches the key;
     * the request then goes out directly if no user id is stored, or after AutoLogin if one is.
     */
    public static void postAsyn(final String url, final StringCallback callBack, final Map<String, Object> params) {
        if (Constants.AES_KEY == null) {
            final Activity context = BaseApplication.getContext();
            if (context == null) {
                return;
            }
            AesUtil.aes(context, new AesUtil.OnCurrentPost() {
                @Override
                public void onCurrentPost() {
                    if (SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name()).isEmpty()) {
                        getInstance()._postAsyn(url, callBack, params);
                        LogUtil.info("url：" + url + " params：" + params.toString());
                    } else {

                        AutoLogin.autoLogin(context, new AutoLogin.OnCurrentPost() {
                            @Override
                            public void onCurrentPost() {
                                getInstance()._postAsyn(url, callBack, params);
                                LogUtil.info("url：" + url + " params：" + params.toString());
                            }
                        });
                    }
                }
            });
        } else {
            // A key is already held, so the request is encrypted and sent at once, with no key
            // refresh or login.
            getInstance()._postAsyn(url, callBack, params);
            LogUtil.info("url：" + url + " params：" + params.toString());
        }
    }

    /**
     * @param content  待加密的请求内容
     */
    public static void postAsyn(final String url, final StringCallback callBack, final byte[] content) {
        // Same sequence as the map overload, covering the key fetch and optional AutoLogin, but
        // the payload is already serialized and the logs omit it.
        if (Constants.AES_KEY == null) {

            final Activity context = BaseApplication.getContext();
            if (context == null) {
                return;
            }
            AesUtil.aes(context, new AesUtil.OnCurrentPost() {
                @Override
                public void onCurrentPost() {
                    if (SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name()).isEmpty()) {

                        getInstance()._postAsyn(url, callBack, content);
                        LogUtil.info("url：" + url);
                    } else {
                        AutoLogin.autoLogin(context, new AutoLogin.OnCurrentPost() {
                            @Override
                            public void onCurrentPost() {
                                getInstance()._postAsyn(url, callBack, content);
                                LogUtil.info("url：" + url);
                            }
                        });
                    }
                }
            });
        } else {
            getInstance()._postAsyn(url, callBack, content);
            LogUtil.info("url：" + url);
        }
    }

    /**
     * 发起异步请求并分发结果；params 或 content 为该请求的明文参数，重发时使用
     */
    private void deliveryResult(final StringCallback callback, final Request request, String type,
                                final Map<String, Object> params, final byte[] content) {
        // OkHttp runs the call on its own thread. onFailure covers only transport errors; any HTTP
        // reply, whatever its status, goes to onResponse.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedStringCallback(call.request(), e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only _getAsyn passes "get"; any other value is treated as a POST and its reply
                // is decrypted.
                if (type.equals("get")) {
                    sendGetSuccessStringCallback(response, callback);
                } else {
                    sendSuccessStringCallback(response, callback, params, content);
                }

            }
        });
    }

    /**
     * Posted to the main thread. This is the only path where the callback receives a non-null
     * request and exception.
     */
    private void sendFailedStringCallback(final Request request, final IOException e, final StringCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
                LogUtil.error(e.getMessage());
            }
        });
    }


    /**
     * 处理post请求的返回结果
     */
    private void sendSuccessStringCallback(final Response response, final StringCallback callback,
                                           Map<String, Object> params, byte[] content) {
        // The HTTP status is not checked. The outcome comes from the Encrypt header and from the
        // ret field inside the decrypted body.
        LogUtil.info(response.headers().toString());
        String encrypt = response.header("Encrypt");//获取请求头中参数
        // An Encrypt header of NO reports a failure at once and then starts a resend with a fresh
        // key. The resent request calls the same callback again when it completes.
        if (encrypt != null && encrypt.equals("NO")) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(null, null);
                    }
                }
            });
            againRequest(callback, response.request().url().toString(), params, content);
            try {
                // Logs the unencrypted reply, reading it and consuming the body.
                String string = response.body().string();
                LogUtil.info(string);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        byte[] bytes;
        try {
            //返回的是加密过的数据，在这里进行解密
            bytes = response.body().bytes();
            // Decrypts with the same key and IV as the request; a null result falls through to the
            // failure branch at the bottom.
            final String result = AES.Decrypt(Constants.AES_KEY, Constants.AES_IV, bytes);
            if (result != null) {
                LogUtil.i("无界", "url=" + response.request().url() + "\n result: " + JsonFormatUtils.formatJson(result));
                //result 解密成功，result为json字符串，将json转换为对象
                final Ret ret = JSON.parseObject(result, Ret.class);
                switch (ret.getRet()) {
                    case 200:
                        final Data data = JSON.parseObject(ret.getData(), Data.class);
                        // A true state gives the callback responsedata. The code 5000004 is handed
                        // to onResponse as the result string itself, so callers must check for it.
                        // Any other code shows the server message and reports failure, and a null
                        // code throws into the catch block's failure.
                        if (data.isState()) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResponse(data.getResponsedata());
                                    }
                                }
                            });
                        } else if (data.getCode().equals("5000004")) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResponse(data.getCode());
                                    }
                                }
                            });
                        } else {
                            toastMessage(ret.getMsg());
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(null, null);
                                    }
                                }
                            });
                        }

                        break;
                    // Codes 401 to 405 send nothing to the callback now. The plaintext is resent
                    // after a key refresh and, when a user id is stored, a login; that reply
                    // reaches the callback instead.
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                        againRequest(callback, response.request().url().toString(), params, content);
                        break;
                    // Reports failure and wipes all stored preferences. It opens the login screen
                    // when an Activity is current, then calls ActAllManage.deleteAll.
                    case 406:
                        toastMessage("已在其他设备授权 请重新授权");
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(null, null);
                                }
                            }
                        });
                        Activity context = BaseApplication.getContext();
                        if (context != null) {
                            SPUtils.getInstance().clear();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                        ActAllManage.deleteAll();

                        break;
                    // 400 and any unlisted code show the server message and report failure.
                    case 400:
                    default:
                        toastMessage(ret.getMsg());
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(null, null);
                                }
                            }
                        });
                        break;

                }
            } else {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(null, null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from reading, decrypting or parsing, including a null Ret or Data,
            // ends as a failure callback with null arguments.
            e.printStackTrace();
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(null, null);
                    }
                }
            });
        }
    }


    /**
     * Unlike postAsyn, this fetches the AES key every time, before any login. With no current
     * Activity, the resend is dropped silently.
     */
    private void againRequest(final StringCallback callback, final String url,
                              final Map<String, Object> params, final byte[] content) {
        final Activity context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        AesUtil.aes(context, new AesUtil.OnCurrentPost() {
            @Override
            public void onCurrentPost() {
                if (SPUtils.getInstance().getString(SPUtils.SPField.USER_IDS.name()).isEmpty()) {
                    postCurrentUrl(callback, url, params, content);
                } else {
                    AutoLogin.autoLogin(context, new AutoLogin.OnCurrentPost() {
                        @Override
                        public void onCurrentPost() {
                            postCurrentUrl(callback, url, params, content);
                        }
                    });
                }
            }
        });
    }

    /**
     * The map overload records null content, so a null content picks the map path. Going through
     * the public postAsyn sends directly if a key is held; otherwise it fetches one first.
     */
    private void postCurrentUrl(final StringCallback callback, String url, Map<String, Object> params, byte[] content) {
        if (content == null) {
            postAsyn(url, callback, params);
        } else {
            postAsyn(url, callback, content);
        }

    }


    /**
     * The Activity is looked up when the Runnable runs, not when it is queued, so the toast
     * appears on whichever Activity is current then, or not at all.
     */
    private void toastMessage(final String message) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                Activity context = BaseApplication.getContext();
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on OkHttp's thread, not the main thread, and hands over the raw Response, leaving the
     * callback to read its body.
     */
    private void sendGetSuccessStringCallback(final Response response, final StringCallback callback) {
        if (callback != null) {
            callback.onGetResponse(response);
        }
    }

    /**
     * onFailure gets non-null arguments only for transport errors; server-side failures pass null
     * for both. onResponse and onFailure run on the main thread, while onGetResponse does not.
     */
    public interface StringCallback {
        void onFailure(Request request, IOException e);

        void onResponse(String result);

        void onGetResponse(Response response);
    }
}
