package com.pritatec.sdk;

import com.pritatec.common.callback.Callback;

import java.util.Queue;

/**
 * Starts the handler init chain once the channel has initialised.
 */
final class ChannelInitCallback implements ChannelManager.PermissionCallback {
    private SdkDispatcher sdk;
    private Queue queue;

    ChannelInitCallback(SdkDispatcher sdk, Queue queue) {
        this.sdk = sdk;
        this.queue = queue;
    }

    @Override
    public void onComplete() {
        ((Callback) queue.poll()).onResult(true);
    }
}
