/*
 * Base activity that forwards each lifecycle, activity-result and permission callback to the
 * SdkDispatcher singleton, routes the Back key to an exit callback that finishes the activity, and
 * runs a one-second heartbeat while resumed. The heartbeat counts seconds since launch and seconds
 * since install, the latter persisted through SdkUtils, and fires dispatcher events named after
 * those counts. onCreate must run first, because it creates the heartbeat that onResume and
 * onPause use. Destroying the activity ends the whole process.
 */
package com.pritatec.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.pritatec.common.callback.Callback;

/**
 * 基础Activity的实现类,默认注册相关的事件处理,默认设置第一次广告支持,默认处理退出时间
 */
public class BaseActivity extends SdkBase {

    public static final String AD_BANNER_ID_KEY = "banner";
    
    /**
     * Default exit handler; subclasses may return a different one from getBackExitCallback.
     */
    private Callback<Boolean> backExitCallback = new BackExitCallbackHandler(this);
    private HeartbeatTimer heartTick;

    /**
     * 拦截按键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both press and release. Only the release asks to exit, and returning
        // false keeps the key from reaching the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.getBackExitCallback().onResult(true);
            }
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 获取退出函数的回调函数
     */
    protected Callback<Boolean> getBackExitCallback() {
        return this.backExitCallback;
    }

    /**
     * Activity处于结果状态，派发该事件
     *
     * @param requestCode 请求码
     * @param resultCode  结果编码
     * @param data        包含的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkDispatcher.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 创建Activity时初始化SdkDispatcher模块并触发banner广告事件;
     * 若SdkDispatcher未启动,则直接退出
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The module is created, then given the saved state, then asked for the banner event; all
        // three calls go to the same singleton.
        SdkDispatcher.getInstance(this).create();
        SdkDispatcher.getInstance(this).onCreate(savedInstanceState);

        SdkDispatcher.getInstance(this).fireEvent(BaseActivity.AD_BANNER_ID_KEY);
        // Built here, before onResume can run, because onResume and onPause call it without a null
        // check.
        this.heartTick = new HeartbeatTimer();
        // If the dispatcher did not start, the exit callback is invoked at once, which by default
        // finishes the activity while it is still being created.
        if (!SdkDispatcher.getInstance(this).started) {
            this.getBackExitCallback().onResult(true);
        }
    }

    /**
     * 销毁时释放SdkDispatcher并退出进程
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkDispatcher.getInstance(this).destroy();

        // Ends the process right after dispatcher cleanup, so nothing in it outlives this
        // activity.
        System.exit(0);
    }

    /**
     * Activity不再获取焦点，启动pause事件
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The timer stops first, saving the install count, before the dispatcher pauses.
        this.heartTick.pause();
        SdkDispatcher.getInstance(this).pause();
    }

    /**
     * 请求系统权限结果
     *
     * @param requestCode  请求码
     * @param permissions  请求列表
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkDispatcher.getInstance(this).onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 返回重新获取焦点时,启动当前Activity的resume消息
     */
    @Override
    protected void onResume() {
        super.onResume();
        SdkDispatcher.getInstance(this).resume();
        this.heartTick.resume();
    }

    /**
     * Activity不再是用户可见,派发该消息
     */
    @Override
    protected void onStop() {
        super.onStop();
        SdkDispatcher.getInstance(this).stop();
    }

    // //////////////////////////////////////
    // 内部类
    // //////////////////////////////////////

    /**
     * 活动状态的Activity每秒触发的计时器
     */
    public final class HeartbeatTimer implements Runnable {

        private static final long tickDelayMs = 1000L;
        private static final long tickStep = 1L;

        private BaseActivity activity;
        private Handler handler;
        /**
         * Seconds counted across launches: reloaded from storage on resume, and saved on pause and
         * every 60 ticks.
         */
        private long installTicks;
        /**
         * Seconds counted while resumed since this timer was created. It is never stored, so it
         * restarts at 0 for each new activity.
         */
        private long launchTicks;
        /**
         * Starts true, so the first resume() posts the first tick.
         */
        private boolean paused = true;

        public HeartbeatTimer() {
            this.activity = BaseActivity.this;
            this.handler = new Handler();
        }

        /**
         * resume操作启动Activity的runnable(回调自身)
         */
        public final void resume() {
            // The stored value wins; the current count is only the default when nothing has been
            // stored yet.
            this.installTicks = SdkUtils.getLong(this.activity.getApplicationContext(), "mili_time_from_install", this.installTicks);
            // The paused guard keeps a second resume from posting a second runnable, which would
            // double the tick rate.
            if (this.paused) {
                this.paused = false;
                this.handler.post(this);
            }
        }

        /**
         * pause操作,停止当前Activity中执行的runnable
         */
        public final void pause() {
            SdkUtils.putLong(this.activity.getApplicationContext(), "mili_time_from_install", this.installTicks);
            this.handler.removeCallbacks(this);
            this.paused = true;
        }

        /**
         * 每秒执行一次,累计installTicks和launchTicks,并触发对应的任务
         */
        @Override
        public final void run() {
            // Queues the next tick before counting this one; pause() removes it again.
            this.handler.postDelayed(this, tickDelayMs);
            this.launchTicks += tickStep;
            this.installTicks += tickStep;
            {
                // Example: on the 5th tick since creation the key is launchertask_5, and it is
                // fired only if the dispatcher reports it visible.
                String taskKey = "launchertask_" + this.launchTicks;
                if (SdkDispatcher.getInstance(activity).isVisible(taskKey))
                    SdkDispatcher.getInstance(activity).fireEvent(taskKey);
            }
            {
                String taskKey = "installtask_" + this.installTicks;
                if (SdkDispatcher.getInstance(activity).isVisible(taskKey))
                    SdkDispatcher.getInstance(activity).fireEvent(taskKey);
            }
            // Saves the install count once per minute of resumed time, at launch ticks 60, 120,
            // 180 and so on.
            if (this.launchTicks % 60L == 0) {
                SdkUtils.putLong(this.activity.getApplicationContext(), "mili_time_from_install", this.installTicks);
            }
        }
    }
}
