package com.pritatec.sdk.account;

import com.pritatec.sdk.ad.BaseOptionPage;

/**
 * 默认账号模块,使用BaseOptionPage的应答
 */
public final class DefaultAccountHandler extends BaseOptionPage {
}
