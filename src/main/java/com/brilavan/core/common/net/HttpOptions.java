/*
 * Three OkHttp timeouts in seconds, each 10 by default.
 */
package com.brilavan.core.common.net;

/**
 * 超时设置, 单位秒
 */
public class HttpOptions {
    public long connectTimeout = 10;
    public long readTimeout = 10;
    public long writeTimeout = 10;
}
