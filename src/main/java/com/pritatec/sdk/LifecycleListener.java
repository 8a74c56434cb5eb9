/*
 * Contract for a module driven by the application lifecycle: it is initialized, asked whether it
 * is ready, then told of pause, resume and stop. ActionCallback signals that a component has
 * finished.
 */
package com.pritatec.sdk;

/**
 * 生命周期监听器
 */
public interface LifecycleListener {
    /**
     * 初始化当前监听器
     */
    void onInit();

    /**
     * 是否已经准备完毕
     */
    boolean isReady();

    /**
     * 应用程序进入暂停状态
     */
    void onPause();

    /**
     * 恢复程序状态
     */
    void onResume();

    /**
     * 程序停止
     */
    void onStop();

    /**
     * 组件执行完毕回调接口
     */
    interface ActionCallback {
        void onDone();
    }
}
