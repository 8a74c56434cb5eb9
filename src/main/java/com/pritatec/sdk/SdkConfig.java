package com.pritatec.sdk;

/**
 * 基础配置类,主要包含Sdk的基础信息
 */
public final class SdkConfig {

    
    /**
     * 包名信息
     */
    private static String packageName = "com.pritatec.sdk";


    /**
     * 构建类型，{debug,release}
     */
    private static String buildType = "release";

    /**
     * 渠道代码
     */
    private static String channelCode = "";

    /**
     * 是否为Debug模式
     */
    private static boolean debugMode;

    /**
     * 云平台号的默认定义,根据业务调整
     */
    private static int platformId = -1;

    /**
     * 应用标识,根据情况可以使用在具体的业务中
     */
    private static String appTag = "";


}
