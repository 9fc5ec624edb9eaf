/*
 * Holds a single verification code string, null until set.
 */
package com.velvoza.dalu.bean;

public class CheckCode {

    /** 验证码 */
    private String check_code;

    public String getCheck_code() {
        return check_code;
    }

    public void setCheck_code(String check_code) {
        this.check_code = check_code;
    }
}
