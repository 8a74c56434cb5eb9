package com.pritatec.sdk;

/**
 * 游戏应用的默认实现
 */
public class BaseApplication extends SplashActivity {}
