package com.pritatec.common.callback;

/**
 * 双结果回调,如请求状态及其响应内容
 *
 * @param <T1> 第一个结果的类型
 * @param <T2> 第二个结果的类型
 */
public abstract class BaseCallback<T1, T2> {

    /**
     * 接收结果
     */
    public abstract void onResult(T1 result, T2 content);

    /**
     * Hands both results on to onResult.
     */
    public void onResponse(T1 result, T2 content) {
        onResult(result, content);
    }
}
