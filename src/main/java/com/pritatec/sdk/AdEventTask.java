/*
 * Runs on the SDK's schedule to dispatch a child option triggered by one ad event, under an event
 * name built from the parent option's type and the event.
 */
package com.pritatec.sdk;

import com.pritatec.sdk.ad.ControlOption;

final class AdEventTask implements Runnable {
    private AdEventDispatcher parent;
    private AdEvent event;
    private ControlOption option;

    AdEventTask(AdEventDispatcher parent, AdEvent event, ControlOption child) {
        this.parent = parent;
        this.event = event;
        this.option = child;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // For a parent type T and event close, the name is T-close. The child is dispatched with
        // the SDK's default callback, not the parent's.
        String eventName = String.format("%s-%s", parent.option.type, event);
        this.parent.sdk.dispatchOption(eventName, parent.payload, option, this.parent.sdk.defaultCallback);
    }
}
