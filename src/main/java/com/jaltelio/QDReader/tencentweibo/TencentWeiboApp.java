/*
 * A lazily created process-wide instance whose init only sets a flag; getInstance is synchronized
 * so concurrent first calls share one object.
 */
package com.jaltelio.QDReader.tencentweibo;

/** The Tencent Weibo app registration, made once per process before an authorisation. */
public final class TencentWeiboApp {
    static TencentWeiboApp instance;
    boolean initialized;

    public static synchronized TencentWeiboApp getInstance() {
        if (instance == null) {
            instance = new TencentWeiboApp();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }
}
