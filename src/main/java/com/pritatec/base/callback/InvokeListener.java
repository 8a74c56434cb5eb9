package com.pritatec.base.callback;

/**
 * 执行监听器
 *
 * @param <T> 结果类型
 */
public interface InvokeListener<T> {
    T invoke();
}
