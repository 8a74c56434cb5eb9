/*
 * One step in a chain of options run for an event. It receives the previous step's Boolean and
 * decides whether its option applies. It then either passes a result straight to the next queued
 * callback or schedules an OptionDispatchTask to run the option after its delay. The callback
 * queue is shared by the whole chain, and each skip consumes one entry.
 */
package com.pritatec.sdk;

import android.text.TextUtils;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.ad.ControlOption;
import com.pritatec.sdk.open.control.OptionDepend;

import java.util.Queue;

final class OptionChain extends Callback {
    final String eventName;
    final Object payload;
    final Callback callback;
    /**
     * Picks which character of the enable mask applies to this run.
     */
    private int eventCount;
    final Queue queue;
    final ControlOption option;
    final SdkDispatcher sdk;

    OptionChain(SdkDispatcher sdk, Queue queue, ControlOption option, int count, String event, Callback callback, Object data) {
        this.sdk = sdk;
        this.queue = queue;
        this.option = option;
        this.eventCount = count;
        this.eventName = event;
        this.callback = callback;
        this.payload = data;
    }

    @Override
    public void onResult(Object result) {
        Boolean preResult = (Boolean) result;
        // An empty queue ends the chain without calling anything, including the final callback.
        if (this.queue.size() == 0) {
            return;
        }

        Callback next = null;
        // When depend is set, the option is skipped if depend differs from the previous result,
        // and that result is passed on unchanged. For example, depend no with a true result skips
        // the option. On this path preResult must be non-null, or unboxing fails.
        if (this.option.depend != OptionDepend.undefined) {
            OptionDepend depend = preResult ? OptionDepend.yes : OptionDepend.no;
            if (this.option.depend != depend) {
                Logger.debugFormat(">>option:[%s:%s] pass. depend:%s result:%b", option.type, option.value,
                        option.depend, preResult);
                next = (Callback) queue.poll();
                next.onResult(preResult);
                return;
            }
        }

        // the enable mask is indexed by the event count, '1' means enabled
        boolean enabled = true;
        if (!TextUtils.isEmpty(this.option.enable)) {
            char[] array = this.option.enable.toCharArray();
            // Example: enable "10" with eventCount 3 reads index 3 % 2 = 1, which is '0', so the
            // option is skipped and the next step still gets true.
            enabled = '1' == array[eventCount % array.length];
        }
        if (!enabled) {
            Logger.debugFormat(">>option:[%s:%s] disabled by event count:%d", option.type, option.value, eventCount);
            next = (Callback) this.queue.poll();
            next.onResult(true);
            return;
        }

        boolean locationEnabled = true;
        if (!TextUtils.isEmpty(this.option.location)) {
            ChannelManager channelManager = ChannelManager.getInstance(SdkDispatcher.context);
            locationEnabled = channelManager.isChannelEnabled(option.location, true);
        }
        // A location that is turned off skips the option and passes false to the next step
        // instead.
        if (!locationEnabled) {
            Logger.debugFormat(">>option:[%s:%s] disabled by location [%s].", option.type, option.value, option.location);
            next = (Callback) this.queue.poll();
            next.onResult(false);
            return;
        }
        // Scheduled under eventName with option.delay. The task, not this method, takes the next
        // callback later.
        this.sdk.scheduleDispatch(this.eventName, new OptionDispatchTask(this), this.option.delay);

    }
}
