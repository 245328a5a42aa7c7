/*
 * Each outcome sent to the page has a fixed state code and Chinese message; answers carry them as
 * state_code and msg, except that a failed login carries the SDK's text.
 */
package com.game.other;

// 返回给页面的结果码
public enum ResultCode {
    LOGIN_SUCCESS(1, "登录成功"),
    LOGIN_FAILED(2, "登录失败"),
    LOGIN_CANCEL(3, "取消登录"),
    LOGOUT(4, "注销"),
    PAY_SUCCESS(5, "支付成功"),
    PAY_CANCEL(6, "取消支付"),
    PAY_FAILED(7, "支付失败"),
    GOODS_SUCCESS(8, "查询成功");

    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
