package com.pritatec.common.callback;

/**
 * 无参函数
 *
 * @param <R> 返回值类型
 * @param <T> 参数类型
 */
public interface Func<R, T> {
    R call();
}
