package com.welriria.apis;

import delegates.ListCallback;
import delegates.ListDelegate;

/**
 * Holds the controller for the delegate and callback interfaces; it adds no methods of its own.
 */
public final class ControllerListener implements ListDelegate, ListCallback
{
    public final ListController controller;

    public ControllerListener(ListController constructController)
    {
        this.controller = constructController;
    }
}
