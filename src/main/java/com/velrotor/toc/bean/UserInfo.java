/*
 * Holds user profile fields parsed from the auto-sign reply; SPUtils.saveUserPref stores most of
 * them.
 */
package com.velrotor.toc.bean;

public class UserInfo {

    public String user_id;
    public String phone;
    public String avatar;
    public String unionid;
    public String nick_name;
    /**
     * "0" 未设置密码，"1" 已设置
     */
    public String is_bind_pwd;
}
