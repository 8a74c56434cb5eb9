/*
 * Runs a scheduled option from an OptionChain and chooses which callback receives the dispatch.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.open.control.OptionType;

final class OptionDispatchTask implements Runnable {
    private OptionChain parent;

    OptionDispatchTask(OptionChain parent) {
        this.parent = parent;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        Callback callback = null;
        // A redirect option gets the chain's own callback. Other types take the next queued step
        // when the task runs, not when it was created.
        if (this.parent.option.type == OptionType.redirect) {
            callback = parent.callback;
        } else {
            callback = (Callback) parent.queue.poll();
        }
        this.parent.sdk.dispatchOption(parent.eventName, parent.payload, parent.option, callback);
    }
}
