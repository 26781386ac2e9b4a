/*
 * Wraps a cause with an integer code; the constructor leaves message unset.
 */
package com.velrotor.toc.net;

public class ResponseThrowable extends Exception {
    public int code;
    public String message;


    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
