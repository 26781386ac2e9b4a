/*
 * Outer envelope of a server reply; AesUtil accepts only ret 200 and then parses the data string a
 * second time into Data.
 */
package com.velrotor.toc.bean.base;

/**
 * 接口返回的外层结构；data 为 Data 对象的 JSON 文本
 */
public class Ret {
    private int ret;
    private String data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
