package com.pritatec.sdk.ad;

import android.content.Intent;
import android.os.Bundle;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.AdEvent;

import java.util.Map;

/**
 * 广告槽位代理接口
 */
public interface OptionListener {

    /**
     * 开始入口
     */
    void start();

    /**
     * 权限申请结果
     *
     * @param requestCode  请求码
     * @param permissions  权限名称
     * @param grantResults 授予结果
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 启动并初始化
     *
     * @param savedInstanceState bundle
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 初始化sdk
     *
     * @param callback 回调
     */
    void init(Callback<Boolean> callback);

    /**
     * 准备广告槽位
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void prepare(ControlOption option, Callback<AdEvent> callback);

    /**
     * 准备结果检查
     */
    void canShow(ControlOption option, Object v, Callback<Boolean> callback);

    void resume();

    /**
     * BaseOptionPage routes play here, so an implementation of load also serves play requests.
     */
    void load(ControlOption option, Callback<AdEvent> callback);

    /**
     * Companion check for load; the default implementation always reports false.
     */
    void checkLoaded(ControlOption option, Object v, Callback<Boolean> callback);

    /**
     * The default implementation is final and does nothing, so subclasses of BaseOptionPage cannot
     * receive activity results.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 上报
     */
    void onEvent(String eventId, String label);

    /**
     * Map form of onEvent for reports with several fields.
     */
    void onEventMap(String eventId, Map data);

    void pause();

    /**
     * 播放广告槽位
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void play(ControlOption option, Callback<AdEvent> callback);

    /**
     * 播放结果检查
     */
    void onPlay(ControlOption option, Object v, Callback<Boolean> callback);

    void stop();

    /**
     * 关闭广告槽位
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void close(ControlOption option, Callback<AdEvent> callback);

    /**
     * 关闭结果检查
     */
    void onClose(ControlOption option, Object v, Callback<Boolean> callback);

    /**
     * 销毁
     */
    void destroy();

    /**
     * @param option   槽位信息
     * @param callback 回调
     */
    void exit(ControlOption option, Callback<AdEvent> callback);

    void onBack();

    /**
     * 支付接口
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void pay(ControlOption option, Callback<AdEvent> callback);

    /**
     * 奖励接口
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void reward(ControlOption option, Callback<AdEvent> callback);

    /**
     * 刷新广告
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void refresh(ControlOption option, Callback<AdEvent> callback);

    /**
     * 清空轮播广告容器
     */
    void clearBoat();

    /**
     * 显示轮播广告容器
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void showBoat(ControlOption option, Callback<Boolean> callback);

    /**
     * 隐藏轮播广告容器
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void hideBoat(ControlOption option, Callback<Boolean> callback);

    /**
     * 判断轮播广告容器是否处于可见
     */
    void isBoatShown(ControlOption option, Callback<Boolean> callback);

    /**
     * 清空Banner广告容器
     */
    void clearBanner();

    /**
     * 显示Banner广告容器
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void showBanner(ControlOption option, Callback<Boolean> callback);

    /**
     * 隐藏Banner广告容器
     *
     * @param option   槽位信息
     * @param callback 回调
     */
    void hideBanner(ControlOption option, Callback<Boolean> callback);

    /**
     * 判断Banner广告容器是否处于可见
     */
    void isBannerShown(ControlOption option, Callback<Boolean> callback);

    void onRestart();

    void onSave();

    /**
     * The default implementation returns an empty array rather than null, so callers can iterate
     * the result without a check.
     */
    String[] getPermissions();

    /**
     * Same contract as getPermissions: empty array, never null, in the default implementation.
     */
    String[] getNeedPermissions();
}
