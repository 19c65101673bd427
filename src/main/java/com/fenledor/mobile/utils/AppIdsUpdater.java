/*
 * Receives MiitHelper results: three ids, any of which may be null, or an init error code.
 */
package com.fenledor.mobile.utils;

/**
 * MiitHelper 的结果回调。
 */
public interface AppIdsUpdater {
    void OnIdsAvalid(String oaid, String VAID, String AAID);

    void onFailed(int errorCode);
}
