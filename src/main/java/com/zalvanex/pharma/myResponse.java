/*
 * A plain holder for one msg string, with a getter and setter.
 */
package com.zalvanex.pharma;

public class myResponse {
    String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
