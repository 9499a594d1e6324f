package com.welriria.apis;

import callbacks.CompletionCallback;

/**
 * Completion callback that forwards to its owner.
 */
public final class ForwardingCallback implements CompletionCallback
{
    public final OwnerFragment owner;

    public ForwardingCallback(OwnerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onFinished()
    {
        // A scene event shows the host's bars for a while, as a touch does.
        owner.host.showBarsTemporarily();
    }
}
