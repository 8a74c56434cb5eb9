/*
 * Chains handler initialisation. When the previous step reports, it takes the next callback from
 * the shared queue and starts this handler's init with it, so whatever init reports goes on to the
 * following queued step.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;
import com.pritatec.sdk.ad.OptionListener;

import java.util.Queue;

final class HandlerInitializer extends Callback {
    private SdkDispatcher sdk;
    private OptionListener handler;
    private Queue queue;

    HandlerInitializer(SdkDispatcher sdk, OptionListener handler, Queue queue) {
        this.sdk = sdk;
        this.handler = handler;
        this.queue = queue;
    }

    private void initHandler() {
        Logger.debug(">>handler init:" + this.handler.toString());
        @SuppressWarnings("unchecked")
        Callback next = (Callback) this.queue.poll();
        this.handler.init(next);
    }

    @Override
    public void onResult(Object d) {
        // The incoming result value is ignored. Queue.poll returns null on an empty queue, and
        // that null is then handed to init.
        Logger.debug(">>handler init:" + this.handler.toString());
        @SuppressWarnings("unchecked")
        Callback next = (Callback) this.queue.poll();
        this.handler.init(next);
    }
}
