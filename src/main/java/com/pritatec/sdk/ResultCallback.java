package com.pritatec.sdk;

/**
 * 请求结果回调
 */
interface ResultCallback {
}
