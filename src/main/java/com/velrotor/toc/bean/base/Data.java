/*
 * Inner payload of a Ret reply, filled by fastjson through its setters; AesUtil reads state as the
 * success flag and then parses responsedata again as the business JSON.
 */
package com.velrotor.toc.bean.base;

/**
 * Ret 中的 data；responsedata 为业务数据的 JSON 文本
 */
public class Data {
    private boolean state;
    private String code;
    private String responsedata;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResponsedata() {
        return responsedata;
    }

    public void setResponsedata(String responsedata) {
        this.responsedata = responsedata;
    }
}
