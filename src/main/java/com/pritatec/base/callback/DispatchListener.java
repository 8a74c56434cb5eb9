package com.pritatec.base.callback;

/**
 * 派发监听器
 */
public interface DispatchListener {
}
