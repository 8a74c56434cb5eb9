/*
 * Routes SDK events and lifecycle calls to registered OptionListener handlers, using per-channel
 * and per-option-type routing tables that fall back to the first registered handler. fireEvent
 * looks up the configured ControlOption list for an event id, chains one OptionChain per option in
 * a callback queue, and dispatchOption turns each option into an ad request, a check, a counter
 * update or a trace. Splash, reward, insert and video ads pass through a single queue guarded by
 * eventAdBusy, so only one runs at a time, while boat and banner ads bypass it. Delayed runnables
 * are tracked by id so that a newer schedule under the same id replaces the pending one. Most
 * methods read the static context set by getInstance, so getInstance must be called first.
 */
package com.pritatec.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.ad.ControlConfig;
import com.pritatec.sdk.ad.ControlEvent;
import com.pritatec.sdk.ad.ControlOption;
import com.pritatec.sdk.ad.OptionListener;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Sdk管理中心,用于统一管理所有Sdk的初始化及调用.
 */
public final class SdkDispatcher implements OptionListener {

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static SdkDispatcher instance;
    /**
     * Replaced on every getInstance call, and read by config lookups, dialogs, toasts and stored
     * counters.
     */
    public static Context context;

    /**
     * Kept in first-registration order, without duplicates. Index 0 is the fallback in getHandler,
     * and broadcasts go to every entry.
     */
    private List<OptionListener> handlers;
    /**
     * For each channel, maps option types to the handler that serves them. A later register call
     * for the same channel and type replaces the earlier handler.
     */
    private Map<OptionChannel, Map<OptionType, OptionListener>> channelHandlers;
    /**
     * Keyed by schedule id. scheduleDispatch adds entries, and DelayedTask removes its own entry
     * when it runs.
     */
    Map<String, Runnable> delayedTasks;
    /**
     * Number of times fireEvent has processed each id, created on first use.
     */
    private Map<String, Integer> traceCounts;

    /**
     * Each entry is {value, option, callback}, waiting for the single ad slot; created when the
     * first ad is queued.
     */
    private Queue<Object[]> eventAdQueue;
    /**
     * Set when an ad is taken from the queue. While it is true, dispatchEventAd(null) starts
     * nothing; in this class only create() clears it.
     */
    boolean eventAdBusy;

    /**
     * Until this is true, fireEvent, pause, stop, destroy, onCreate and onBack return at once;
     * start and resume are not gated.
     */
    public boolean started;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the dispatcher
     * has to be created on a thread that has one.
     */
    Handler handler = new Handler();
    /**
     * Used by fireEvent whenever the caller passes a null callback.
     */
    Callback<Boolean> defaultCallback = new DefaultEventCallback(this);

    public SdkDispatcher() {
        this.delayedTasks = new HashMap<String, Runnable>();
        this.handlers = new ArrayList<OptionListener>();
        this.channelHandlers = new HashMap<OptionChannel, Map<OptionType, OptionListener>>();
    }

    public static SdkDispatcher getInstance(Context context) {
        // The context is overwritten even when the instance already exists, so the latest caller's
        // context is the one used.
        SdkDispatcher.context = context;
        if (instance == null)
            instance = new SdkDispatcher();
        return instance;
    }

    @Override
    public final void init(final Callback<Boolean> eventCallback) {
        // The dialog cannot be cancelled and is handed to InitDoneHandler, the last entry in the
        // chain.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage("loading");
        pd.show();

        // One HandlerInitializer per handler, in registration order, then InitDoneHandler. Each
        // entry gets the shared queue, and only the head is started here. With no handlers, the
        // head is InitDoneHandler itself.
        final Queue<Callback<Boolean>> queue = new LinkedList<>();
        for (int i = 0; i < handlers.size(); i++)
            queue.offer(new HandlerInitializer(this, this.handlers.get(i), queue));
        queue.offer(new InitDoneHandler(this, pd, eventCallback));
        // When guda.init.mute is set, channel initialisation is skipped and the handler chain
        // starts at once. Otherwise ChannelManager.init runs first, with a callback that holds the
        // queue.
        if (ControlConfig.getInstance(context).getValue("guda.init.mute", false)) {
            queue.poll().onResult(true);
        } else {
            ChannelManager.getInstance(context).init(
                    new ChannelInitCallback(this, queue));
        }
    }

    /**
     * 获取sdk选项对应的handler, 未注册时使用第一个handler.
     */
    private OptionListener getHandler(OptionChannel channel, OptionType type) {
        // At least one handler must be registered before any option is routed, since index 0 is
        // read unconditionally. It stays the result unless the channel's map has an entry for this
        // type.
        OptionListener h = handlers.get(0);
        if (channelHandlers.containsKey(channel)) {
            Map<OptionType, OptionListener> m = channelHandlers.get(channel);
            if (m.containsKey(type)) {
                h = m.get(type);
            }
        }
        Logger.debugFormat(">>handler:[%s:%s.%s]", h, channel, type);
        return h;
    }

    /**
     * 注册sdk选项调用handler.
     *
     * @param channel 渠道
     * @param types   由该handler处理的选项
     */
    public final void register(OptionListener handler, OptionChannel channel, OptionType... types) {
        // Repeat registrations of the same handler keep its original position in the list.
        if (!this.handlers.contains(handler))
            this.handlers.add(handler);
        if (!this.channelHandlers.containsKey(channel))
            this.channelHandlers.put(channel, new HashMap<OptionType, OptionListener>());
        Map<OptionType, OptionListener> map = this.channelHandlers.get(channel);
        for (OptionType type : types)
            map.put(type, handler);
    }

    @Override
    public final String[] getNeedPermissions() {
        List<String> needPermissions = new ArrayList<>();
        // Channel permissions are included only when guda.init.mute is off, which matches init
        // skipping channel setup.
        if (!ControlConfig.getInstance(context).getValue("guda.init.mute", false)) {
            ChannelManager.getInstance(context);
            needPermissions.addAll(Arrays.asList(ChannelManager.getRequiredPermissions()));
        }
        // Merges handler permissions in order, dropping duplicates. Example: channel {A}, handlers
        // {A,B} and {C} give [A,B,C].
        for (OptionListener handler : handlers)
            for (String permission : handler.getNeedPermissions())
                if (!needPermissions.contains(permission))
                    needPermissions.add(permission);
        return needPermissions.toArray(new String[needPermissions.size()]);
    }

    @Override
    public final String[] getPermissions() {
        List<String> needPermissions = new ArrayList<>();
        // Same ordered de-duplicated union as getNeedPermissions but without channel permissions.
        // dispatchEventAd checks this set before any ad.
        for (OptionListener handler : handlers)
            for (String permission : handler.getPermissions())
                if (!needPermissions.contains(permission))
                    needPermissions.add(permission);
        return needPermissions.toArray(new String[needPermissions.size()]);
    }

    @Override
    public final void start() {
        for (int i = 0; i < handlers.size(); i++)
            handlers.get(i).start();
    }

    @Override
    public final void resume() {
        for (int i = 0; i < handlers.size(); i++)
            handlers.get(i).resume();
    }

    @Override
    public final void pause() {
        // pause, stop and destroy are ignored before started is set, so handlers never see them
        // out of order with start.
        if (!started) return;
        for (OptionListener handler : handlers)
            handler.pause();
    }

    @Override
    public final void stop() {
        if (!started) return;
        for (OptionListener handler : handlers)
            handler.stop();
    }

    @Override
    public final void destroy() {
        if (!started) return;
        for (OptionListener handler : handlers)
            handler.destroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity and permission results are broadcast to every handler, whether or not started
        // is set.
        for (OptionListener handler : handlers)
            handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (OptionListener handler : handlers)
            handler.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (!started) return;
        for (OptionListener handler : handlers)
            handler.onCreate(savedInstanceState);
    }

    /**
     * Readies the dispatcher for a new Activity: full-screen ads an earlier Activity left queued
     * are dropped, and the queue is free again.
     */
    public final void create() {
        if (eventAdQueue != null)
            eventAdQueue.clear();
        eventAdBusy = false;
    }

    public static boolean isVisible(String event) {
        // False when no rule is configured for the event; otherwise the rule's visible flag.
        ControlEvent rule = ControlConfig.getInstance(context).getEvent(event);
        return rule != null && rule.visible;
    }

    public final void fireEvent(String id) {
        // An empty string is passed rather than null, so trace forwards it as a String event
        // instead of only logging it.
        this.<String>fireEvent(id, null, "");
    }

    public final void fireEvent(String id, String value) {
        this.fireEvent(id, null, value);
    }

    public final void fireEvent(String id, Map<String, String> values) {
        this.fireEvent(id, null, values);
    }

    public final void fireEvent(String id, Callback<Boolean> eventCallback) {
        this.<String>fireEvent(id, eventCallback, "");
    }

    public final <T> void fireEvent(String id, Callback<Boolean> eventCallback, T value) {
        // Before started is set, the event is dropped and the callback is never called.
        if (!started)
            return;
        if (null == eventCallback)
            eventCallback = defaultCallback;
        // An empty id still completes the callback with true, so callers waiting on it are not
        // left hanging.
        if (TextUtils.isEmpty(id)) {
            eventCallback.onResult(true);
            return;
        }

        // count is the number of earlier fires of this id, 0 on the first, and it is what each
        // OptionChain receives. The stored count is bumped before options run, so a redirect back
        // to the same id sees the higher value.
        int count = getCount(id);
        setTraceCount(id, count + 1);
        ControlOption[] options = ControlConfig.getInstance(context).getOptions(id);
        if (Logger.debug)
            Logger.debugFormat(">>event:[%s:%s] options:%d", id, value == null ? "" : JSON.toJSONString(value), options.length);
        // With no configured options, the raw value is traced under the event id itself.
        if (options.length == 0) {
            trace(id, value);
            eventCallback.onResult(true);
            return;
        }

        // Options run in configured order through the chain, and the caller's callback is appended
        // last, so it fires after the final option. Only the head is started here.
        final Queue<Callback<Boolean>> queue = new LinkedList<Callback<Boolean>>();
        for (ControlOption option : options) {
            queue.offer(new OptionChain(this, queue, option, count, id, eventCallback, value));
        }
        queue.offer(eventCallback);
        queue.poll().onResult(true);
    }

    private void cancelDelayedTask(ControlOption option) {
        // Cancels the pending runnable stored under the option value; the map entry itself is left
        // in place.
        if (delayedTasks.containsKey(option.value)) {
            handler.removeCallbacks(delayedTasks.get(option.value));
        }
    }

    <T> void dispatchOption(String eventName, T value, final ControlOption option, final Callback<Boolean> eventCallback) {
        Logger.debugFormat(">>option:[%s:%s] excute. callback:[%s]", option.type, option.value, eventCallback);
        switch (option.type) {
            case splash:
            case reward:
            case n_insert:
            case insert:
            case video: {
                // A one-element array gives the result handler a mutable boolean it shares with
                // this call.
                final Boolean[] isAdClosed = new Boolean[]{false};
                queueEventAd(value, option, new CloseResultHandler(this, isAdClosed, option, eventCallback));
                return;
            }
            case boat:
            case n_banner:
            case banner: {
                final Boolean[] ret = new Boolean[]{false};
                queueEventAd(value, option, new EventResultHandler(this, ret, option, eventCallback));
                return;
            }
            case rater: {
                showBanner(option, eventCallback);
                return;
            }
            case exit: {
                showBoat(option, eventCallback);
                return;
            }
            case c_insert: {
                // c_insert, c_boat and c_banner broadcast to all handlers and then complete with
                // true, without tracing.
                onRestart();
                eventCallback.onResult(true);
                return;
            }
            case c_boat: {
                clearBoat();
                eventCallback.onResult(true);
                return;
            }
            case c_banner: {
                clearBanner();
                eventCallback.onResult(true);
                return;
            }
            case c_event: {
                // After cancelling, control breaks out of the switch and reaches the trace step
                // below.
                cancelDelayedTask(option);
                break;
            }
            case daily_max_check: {
                // Value format is id|limit. A count stored before today's start counts as 0.
                // Example: "lvl|3" with 2 stored today gives true, since 2 < 3. With no limit
                // part, the limit is 0 and the result is always false.
                final String[] info = option.getValue().split("\\|");
                final String countKey = "dailymaxcount_" + info[0];
                final String timeKey = "dailymaxtime_" + info[0];
                final int limit = info.length > 1 ? Integer.parseInt(info[1]) : 0;
                final long startOfDay = SdkUtils.startOfDay(SdkUtils.getCorrectedTime());
                int dayCount = SdkUtils.getLong(context, timeKey, 0L) >= startOfDay ? SdkUtils.getInt(context, countKey, 0) : 0;
                eventCallback.onResult(dayCount < limit);
                return;
            }
            case daily_max_count: {
                final String[] info = option.getValue().split("\\|");
                final String countKey = "dailymaxcount_" + info[0];
                final String timeKey = "dailymaxtime_" + info[0];
                // Adds limit, default 1, to today's count and stores the current time. Example:
                // "lvl|2" with 1 stored today stores 3; if the stored count is from an earlier
                // day, it stores 2.
                final int limit = info.length > 1 ? Integer.parseInt(info[1]) : 1;
                final long startOfDay = SdkUtils.startOfDay(SdkUtils.getCorrectedTime());
                int dayCount = SdkUtils.getLong(context, timeKey, 0L) >= startOfDay ? SdkUtils.getInt(context, countKey, 0) : 0;
                dayCount += limit;
                SdkUtils.putInt(context, countKey, dayCount);
                SdkUtils.putLong(context, timeKey, SdkUtils.getCorrectedTime());
                eventCallback.onResult(true);
                return;
            }
            case pay: {
                canShow(option, value, eventCallback);
                return;
            }
            case login: {
                checkLoaded(option, value, eventCallback);
                return;
            }
            case logout: {
                isBannerShown(option, eventCallback);
                return;
            }
            case unbind: {
                isBoatShown(option, eventCallback);
                return;
            }
            case prelogin: {
                onPlay(option, value, eventCallback);
                return;
            }
            case bind: {
                onClose(option, value, eventCallback);
                return;
            }
            case hover:
            case redirect: {
                // Re-enters fireEvent with the option value as the new event id, passing on this
                // callback and value. That nested event's own options complete the callback.
                fireEvent(option.getValue(), eventCallback, value);
                return;
            }
            case trace:
                // These types skip the switch body and are traced below.
                break;
            case levelstart:
            case levelfail:
            case levelend:
            case playerlevel: {
                break;
            }
            default: {
                Logger.debugFormat("invalid option. id:%s type:%s", eventName, option.type);
                // Unknown types are logged but still report true, so the chain continues.
                eventCallback.onResult(true);
                return;
            }
        }

        // The trace key is the part of the option value before any "|", or the whole value, or the
        // event name when the value is empty.
        String key = eventName;
        if (!TextUtils.isEmpty(option.value)) {
            if (option.value.contains("|")) {
                key = option.value.split("\\|")[0];
            } else {
                key = option.value;
            }
        }
        // For map values, the JSON object after "|" renames keys. Example: value "end|{"a":"b"}"
        // with map {a:1, c:2} traces "end" with {b:1, c:2}; unlisted keys are kept.
        if (value instanceof Map && !TextUtils.isEmpty(option.value) && option.value.contains("|")) {
            final Map<Object, Object> mapValue = (Map<Object, Object>) value;
            JSONObject paramValue = JSON.parseObject(option.value.split("\\|")[1]);
            HashMap<Object, Object> newMap = new HashMap<Object, Object>();
            for (Object k : mapValue.keySet()) {
                Object o = mapValue.get(k);
                Object nk = k;
                if (paramValue.containsKey(k)) {
                    nk = paramValue.get(k);
                }
                newMap.put(nk, o);
            }
            value = (T) newMap;
        }

        trace(key, value);
        eventCallback.onResult(true);
    }

    private void setTraceCount(String id, int count) {
        if (traceCounts == null)
            traceCounts = new HashMap<>();
        traceCounts.put(id, count);
    }

    private int getCount(String id) {
        return traceCounts != null && traceCounts.containsKey(id) ? traceCounts.get(id) : 0;
    }

    /**
     * Only String and Map values are forwarded to handlers; other types and null are only logged.
     */
    private <T> void trace(String key, T value) {
        if (value instanceof String) {
            onEvent(key, String.valueOf(value));
            return;
        }
        if (value instanceof Map) {
            onEventMap(key, (Map) value);
            return;
        }
        // Reaches here for null and for any value that is neither a String nor a Map.
        Logger.logStackTraceFormat("invalid trace type:%s", value == null ? null : value.getClass());
    }

    void scheduleDispatch(final String id, Runnable action, long delay) {
        // Only id-keyed schedules can be replaced. Example: two scheduleDispatch("a", r, 1000)
        // calls within a second leave only the second pending. An empty id posts the raw action,
        // which is not tracked.
        if (!TextUtils.isEmpty(id)) {
            if (delayedTasks.containsKey(id)) {
                handler.removeCallbacks(delayedTasks.get(id));
                delayedTasks.remove(id);
            }
            action = new DelayedTask(this, id, action);
            delayedTasks.put(id, action);
        }
        handler.postDelayed(action, delay);
    }

    private void queueEventAd(final Object value, final ControlOption option, final Callback<AdEvent> handler) {
        // An empty option value fails fast with complete then undefined, and nothing is queued.
        if (TextUtils.isEmpty(option.getValue())) {
            Logger.debugFormat(">>eventAd:[eventAd:%s]'s value is empty.", option.type);
            handler.onResult(AdEvent.complete);
            handler.onResult(AdEvent.undefined);
            return;
        }
        final Object[] params = new Object[]{value, option, handler};
        switch (option.type) {
            // 顶部和底部广告可以直接调用, 其他需要排队
            case boat:
            case banner:
            case n_banner:
                dispatchEventAd(params);
                return;
            default:
                // Full-screen types go through the queue, and the call with null then starts the
                // head only if no queued ad is running.
                if (eventAdQueue == null)
                    eventAdQueue = new LinkedList<>();
                eventAdQueue.offer(params);
                dispatchEventAd(null);
        }
    }

    void dispatchEventAd(Object[] params) {
        // A null params means pull from the queue; direct banner and boat calls pass their params
        // and never touch eventAdBusy.
        boolean fromQueue = params == null;
        if (fromQueue) {
            if (eventAdBusy || eventAdQueue.size() == 0)
                return;
            eventAdBusy = true;
            params = eventAdQueue.poll();
        }

        final Object value = params[0];
        final ControlOption option = (ControlOption) params[1];
        Callback<AdEvent> eventCallback = (Callback<AdEvent>) params[2];
        Logger.debugFormat(">>eventAd:'%s' [type:%s value:%s] excute.", fromQueue ? "eventAd.queue" : "eventAd.direct",
                option.type, option.getValue());

        final List<AdEvent> list = new ArrayList<AdEvent>();
        // Every ad result passes through AdEventDispatcher with a fresh event list before it
        // reaches the original handler.
        eventCallback = new AdEventDispatcher(this, list, eventCallback, option, value);

        List<String> needed = SdkUtils.getUngrantedPermissions(context, getPermissions());
        // Any ungranted permission from getPermissions aborts the ad with error, after showing the
        // option's error text as a toast when it is set.
        if (needed.size() > 0) {
            if (!TextUtils.isEmpty(option.getError())) {
                Toast.makeText(context, option.getError(), Toast.LENGTH_SHORT).show();
            }
            eventCallback.onResult(AdEvent.error);
            Logger.logStackTraceFormat("request permission:" + TextUtils.join(",", needed));
            return;
        }

        if (fromQueue) {
            // Only queued ads get the loading wrapper, and a dialog is shown only when
            // option.hasError() returns true; otherwise a null dialog is passed.
            final ProgressDialog pd = !option.hasError() ? null : new ProgressDialog(context);
            if (pd != null) {
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("loading");
                pd.show();
            }
            eventCallback = new LoadingDialogHandler(this, pd, eventCallback);
        }

        // Types outside these eight start nothing, but queueEventAd is only reached with these
        // types from dispatchOption.
        switch (option.type) {
            case n_insert:
                exit(option, eventCallback);
                break;
            case insert:
                close(option, eventCallback);
                break;
            case video:
                pay(option, eventCallback);
                break;
            case reward:
                reward(option, eventCallback);
                break;
            case boat:
                refresh(option, eventCallback);
                break;
            case splash:
                prepare(option, eventCallback);
                break;
            case banner:
                load(option, eventCallback);
                break;
            case n_banner:
                play(option, eventCallback);
                break;
        }
    }

    @Override
    public void onEvent(String id, String value) {
        // Trace events go to every handler rather than through getHandler.
        for (OptionListener h : handlers) {
            Logger.debugFormat(">>handler:[%s:%s.%s]", h, "", OptionType.trace);
            h.onEvent(id, value);
        }
    }

    @Override
    public void onEventMap(String id, Map map) {
        for (OptionListener h : handlers) {
            Logger.debugFormat(">>handler:[%s:%s.%s]", h, "", OptionType.trace);
            h.onEventMap(id, map);
        }
    }

    @Override
    public void onSave() {
        for (OptionListener h : handlers)
            h.onSave();
    }

    @Override
    public final void onBack() {
        if (!started) return;
        for (OptionListener handler : handlers)
            handler.onBack();
    }

    @Override
    public final void refresh(ControlOption option, Callback<AdEvent> eventCallback) {
        // Each routed call looks up the handler for the option's channel under one fixed
        // OptionType.
        getHandler(option.channel, OptionType.boat).refresh(option, eventCallback);
    }

    @Override
    public final void showBoat(ControlOption option, Callback<Boolean> eventCallback) {
        if (!TextUtils.isEmpty(option.getValue())) {
            // A non-empty option value adds an ExitEventCallback wrapper around the caller's
            // callback before routing.
            eventCallback = new ExitEventCallback(this, eventCallback);
        }
        getHandler(option.channel, OptionType.exit).showBoat(option, eventCallback);
    }

    @Override
    public final void clearBoat() {
        for (OptionListener handler : handlers) {
            Logger.debugFormat(">>handler:[%s:%s.%s]", handler, "", OptionType.c_boat);
            handler.clearBoat();
        }
    }

    @Override
    public final void isBoatShown(ControlOption option, final Callback<Boolean> eventCallback) {
        getHandler(option.channel, OptionType.unbind).isBoatShown(option, eventCallback);
    }

    @Override
    public final void load(ControlOption option, Callback<AdEvent> eventCallback) {
        getHandler(option.channel, OptionType.banner).load(option, eventCallback);
    }

    @Override
    public final void clearBanner() {
        for (OptionListener handler : handlers) {
            Logger.debugFormat(">>handler:[%s:%s.%s]", handler, "", OptionType.c_banner);
            handler.clearBanner();
        }
    }

    @Override
    public final void showBanner(ControlOption option, Callback<Boolean> eventCallback) {
        getHandler(option.channel, OptionType.rater).showBanner(option, eventCallback);
    }

    @Override
    public final void isBannerShown(ControlOption option, final Callback<Boolean> eventCallback) {
        getHandler(option.channel, OptionType.logout).isBannerShown(option, eventCallback);
    }

    @Override
    public final void play(ControlOption option, Callback<AdEvent> eventCallback) {
        getHandler(option.channel, OptionType.n_banner).play(option, eventCallback);
    }

    @Override
    public void onPlay(ControlOption option, Object value, Callback<Boolean> eventCallback) {
        getHandler(option.channel, OptionType.prelogin).onPlay(option, value, eventCallback);
    }

    @Override
    public final void exit(ControlOption option, Callback<AdEvent> eventCallback) {
        getHandler(option.channel, OptionType.n_insert).exit(option, eventCallback);
    }

    @Override
    public final void close(ControlOption option, Callback<AdEvent> eventCallback) {
        getHandler(option.channel, OptionType.insert).close(option, eventCallback);
    }

    @Override
    public final void pay(ControlOption option, Callback<AdEvent> eventCallback) {
        getHandler(option.channel, OptionType.video).pay(option, eventCallback);
    }

    @Override
    public final void reward(ControlOption option, Callback<AdEvent> eventCallback) {
        getHandler(option.channel, OptionType.reward).reward(option, eventCallback);
    }

    @Override
    public final void onClose(ControlOption option, Object value, Callback<Boolean> eventCallback) {
        getHandler(option.channel, OptionType.bind).onClose(option, value, eventCallback);
    }

    @Override
    public final void canShow(ControlOption option, Object value, final Callback<Boolean> eventCallback) {
        getHandler(option.channel, OptionType.pay).canShow(option, value, eventCallback);
    }

    @Override
    public final void onRestart() {
        for (OptionListener handler : handlers) {
            Logger.debugFormat(">>handler:[%s:%s.%s]", handler, "", OptionType.c_insert);
            handler.onRestart();
        }
    }

    @Override
    public final void hideBanner(ControlOption option, Callback<Boolean> eventCallback) {
        // Same daily limit check as daily_max_check in dispatchOption: it returns today's count
        // below the limit, and the default limit is 0.
        final String[] info = option.getValue().split("\\|");
        final String countKey = "dailymaxcount_" + info[0];
        final String timeKey = "dailymaxtime_" + info[0];
        final int limit = info.length > 1 ? Integer.parseInt(info[1]) : 0;
        final long startOfDay = SdkUtils.startOfDay(SdkUtils.getCorrectedTime());
        int dayCount = SdkUtils.getLong(context, timeKey, 0L) >= startOfDay ? SdkUtils.getInt(context, countKey, 0) : 0;
        eventCallback.onResult(dayCount < limit);
    }

    @Override
    public final void hideBoat(ControlOption option, Callback<Boolean> eventCallback) {
        // Same increment as daily_max_count in dispatchOption: it adds limit (default 1) to
        // today's count and stamps the current time.
        final String[] info = option.getValue().split("\\|");
        final String countKey = "dailymaxcount_" + info[0];
        final String timeKey = "dailymaxtime_" + info[0];
        final int limit = info.length > 1 ? Integer.parseInt(info[1]) : 1;
        final long startOfDay = SdkUtils.startOfDay(SdkUtils.getCorrectedTime());
        int dayCount = SdkUtils.getLong(context, timeKey, 0L) >= startOfDay ? SdkUtils.getInt(context, countKey, 0) : 0;

        dayCount += limit;
        SdkUtils.putInt(context, countKey, dayCount);
        SdkUtils.putLong(context, timeKey, SdkUtils.getCorrectedTime());
        eventCallback.onResult(true);
    }

    @Override
    public void checkLoaded(ControlOption option, Object value, Callback<Boolean> eventCallback) {
        getHandler(option.channel, OptionType.login).checkLoaded(option, value, eventCallback);
    }

    @Override
    public void prepare(ControlOption option, Callback<AdEvent> eventCallback) {
        getHandler(option.channel, OptionType.splash).prepare(option, eventCallback);
    }
}
