/*
 * Builds the endpoint URLs the app calls, plus two fixed H5 page addresses. Each endpoint is the
 * API host followed by a fixed PHP entry path, with the service name added as the service query
 * parameter.
 */
package com.velrotor.toc.net;

/**
 * 开发时相关请求参数
 */
public class Api {

    private static final String BASE_URL = "https://" + System.getProperty("toc.api.host", "api.service.example") + "/Public/v1/index.php?client=android&service=";
    public static String SERVICE = BASE_URL + "Catelog.GetList";
    public static String USER_AUTOSIGN = BASE_URL + "User.AutoSign";
    public static String USER_SIGN = BASE_URL + "User.Sign";
    public static String SYSTEM_GETAESKEY = BASE_URL + "System.GetAesKey";
    public static String WECHAT_LOGIN = BASE_URL + "User.WechatSign";
    public static String BIND_WX = BASE_URL + "User.BindWX";
    public static String BIND_MOBILE = BASE_URL + "User.BindPhone";
    public static String SMS_SENDSMSCODE = BASE_URL + "Sms.SendSmsCode";
    public static String UPDATE_PWD = BASE_URL + "User.UpdatePwd";
    public static String USER_FORGET_PWD = BASE_URL + "User.ForgetPwd";
    public static String GET_ORDER_NUM = BASE_URL + "Order.GetOrderNum";
    public static String ADD_ADDRESS = BASE_URL + "User.Address";
    public static String GET_ADDRESS = BASE_URL + "User.GetAddress";
    public static String GET_PROVINCE = BASE_URL + "User.GetProvince";
    public static String GET_CITY = BASE_URL + "User.GetCity";
    public static String GET_DISTRICT = BASE_URL + "User.GetDistrict";
    public static String DELETE_ADDRESS = BASE_URL + "User.DelAddress";
    public static String SET_DEFAULT_ADDRESS = BASE_URL + "User.UseAddress";

    /**
     * 用于跳转到h5 里面接口
     */
    public static final String REFER = "http://h5.service.example";
    /**
     * Uses the same host as REFER with index.php added; neither depends on the system property.
     */
    public static final String BASE_H5_URL = "http://h5.service.example/index.php";

}
