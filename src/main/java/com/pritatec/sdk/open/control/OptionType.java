/*
 * Kinds of option a control event can name. The three arrays group the ad, account and log types;
 * the c_ types, the daily limits, hover, redirect and undefined belong to none of them.
 */
package com.pritatec.sdk.open.control;

/**
 * 选项类型
 */
public enum OptionType {
    undefined,
    splash, reward, n_insert, insert, video, boat, n_banner, banner, rater, exit,
    c_insert, c_boat, c_banner, c_event,
    daily_max_check, daily_max_count,
    login, logout, bind, unbind, prelogin, pay,
    hover, redirect,
    trace, levelstart, levelfail, levelend, playerlevel;

    public static final OptionType[] ALL_TYPES_AD = {splash, reward, n_insert, insert, video, boat, n_banner, banner, rater, exit};
    public static final OptionType[] ALL_TYPES_ACCOUNT = {login, logout, bind, unbind, prelogin, pay};
    public static final OptionType[] ALL_TYPES_LOG = {trace, levelstart, levelfail, levelend, playerlevel};
}
