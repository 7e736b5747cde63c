/*
 * Carries one received SMS verification code as a simple event object.
 */
package cn.oa.android.support.app.service;

/**
 * 收到短信验证码
 */
public class SMSReceivedEvent {

    /** 验证码 */
    public String captcha;

    public SMSReceivedEvent(String captcha) {
        this.captcha = captcha;
    }
}
