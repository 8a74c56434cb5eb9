package com.pritatec.common.callback;

/**
 * 单结果回调
 *
 * @param <T> 结果类型
 */
public abstract class Callback<T> {

    /**
     * 接收结果
     */
    public abstract void onResult(T result);

    /**
     * Hands the result on to onResult.
     */
    public void call(T result) {
        onResult(result);
    }
}
