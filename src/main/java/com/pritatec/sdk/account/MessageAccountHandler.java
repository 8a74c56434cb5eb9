package com.pritatec.sdk.account;

import com.pritatec.sdk.ad.BaseOptionPage;

/**
 * 消息渠道的账号模块,使用BaseOptionPage的应答
 */
public final class MessageAccountHandler extends BaseOptionPage {
}
