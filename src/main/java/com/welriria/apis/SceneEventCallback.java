/*
 * Passes every scene-event completion to the host of the owner it was built with, so each event
 * shows the bars for a while.
 */
package com.welriria.apis;

import callbacks.CompletionCallback;

/**
 * Callback of the owner's scene events: each one shows the host's bars for a while.
 */
public final class SceneEventCallback implements CompletionCallback
{
    public final OwnerFragment owner;

    public SceneEventCallback(OwnerFragment owner)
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
