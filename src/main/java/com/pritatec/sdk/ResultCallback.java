package com.pritatec.sdk;

/**
 * 请求结果回调
 */
interface ResultCallback {
    /**
     * 请求成功,收到响应内容
     */
    void onSuccess(String result);

    /**
     * 请求失败,收到失败原因
     */
    void onFailure(String msg);
}
