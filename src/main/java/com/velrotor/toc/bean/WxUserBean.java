/*
 * Serializable holder for WeChat user fields, named after the keys of the sns/userinfo reply.
 */
package com.velrotor.toc.bean;

import java.io.Serializable;

/**
 * 微信 sns/userinfo 返回的用户信息
 */
public class WxUserBean implements Serializable {

    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;
}
