package com.fenledor.mobile.net;

/**
 * 网络请求回调，在主线程调用。T 为应答 JSON 映射成的类型。
 */
public interface ZwHttpCallback<T> {
    void onSuccess(T data);

    void onFailed(String msg);
}
