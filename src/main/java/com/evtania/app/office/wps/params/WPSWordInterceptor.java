/*
 * A result built with copy() still shares its three list objects with the argument.
 */
package com.evtania.app.office.wps.params;

/**
 * 参数拦截器，返回用于替换原参数的新参数。
 *
 * @see WPSWordParameters
 */
public interface WPSWordInterceptor {

    WPSWordParameters intercept(WPSWordParameters param);
}
