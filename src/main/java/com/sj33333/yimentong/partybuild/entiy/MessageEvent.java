/*
 * Carries a single sign string, such as the tests' reload signal.
 */
package com.sj33333.yimentong.partybuild.entiy;

public class MessageEvent {

    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
