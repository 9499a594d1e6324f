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
        // Finishing refreshes the owner's host.
        owner.host.refresh();
    }
}
