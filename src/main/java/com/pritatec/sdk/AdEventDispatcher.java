/*
 * Forwards each distinct ad event once to a wrapped callback. When the control option maps that
 * event to a child option, it also schedules an AdEventTask to dispatch that child. The events
 * list holds shared state that turns repeats into no-ops.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.ad.ControlOption;

import java.util.List;

final class AdEventDispatcher extends Callback {
    /**
     * Events already seen; a duplicate event returns early without reaching the callback or
     * scheduling a child.
     */
    private List events;
    private Callback callback;
    final ControlOption option;
    final SdkDispatcher sdk;
    final Object payload;

    AdEventDispatcher(SdkDispatcher sdk, List events, Callback callback, ControlOption option, Object data) {
        this.sdk = sdk;
        this.events = events;
        this.callback = callback;
        this.option = option;
        this.payload = data;
    }

    private void dispatchEvent(AdEvent event) {
        if (this.events.contains(event)) {
            return;
        }
        events.add(event);
        callback.onResult(event);

        boolean hasChild = false;
        ControlOption child = null;
        ControlOption parent = this.option;
        if (parent.ad_option != null && parent.ad_option.size() > 0) {
            hasChild = true;
        }
        if (hasChild && parent.ad_option.containsKey(event)) {
            child = parent.ad_option.get(event);
        }
        if (child != null) {
            this.sdk.scheduleDispatch(null, new AdEventTask(this, event, child), 0);
        }
    }

    @Override
    public void onResult(Object data) {
        // The data must be an AdEvent; any other type fails the cast.
        AdEvent event = (AdEvent) data;
        if (this.events.contains(event)) {
            return;
        }
        // The event is recorded before the callback runs, so a repeat that arrives from inside
        // that callback is already filtered.
        events.add(event);
        callback.onResult(event);

        boolean hasChild = false;
        ControlOption child = null;
        ControlOption parent = this.option;
        // A null or empty ad_option map means no event has a child. Example: a map holding only
        // close schedules a task the first time close arrives, and schedules nothing for open.
        if (parent.ad_option != null && parent.ad_option.size() > 0) {
            hasChild = true;
        }
        if (hasChild && parent.ad_option.containsKey(event)) {
            child = parent.ad_option.get(event);
        }
        if (child != null) {
            this.sdk.scheduleDispatch(null, new AdEventTask(this, event, child), 0);
        }
    }
}
