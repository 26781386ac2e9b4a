package com.velrotor.toc.tools;

public class Constants {

    /**
     * 会话的AES密钥与向量，由 System.GetAesKey 获取，获取前为 null
     */
    public static String AES_KEY;
    public static String AES_IV;

    /**
     * 请求签名用的 token
     */
    public static final String TOKEN = "velrotor_toc_2019";

    /**
     * 微信授权是否来自设置页的绑定微信
     */
    public static boolean IS_USER_BIND_WX;
}
