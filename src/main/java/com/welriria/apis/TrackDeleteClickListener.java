/*
 * Handles the buttons of a track-delete dialog. Mode 0 cancels, rebinding the row through the
 * controller; any other mode deletes. Deleting with row 0 removes every season log, and deleting
 * any other row removes the controller's active log.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import app.lifts.TrackLogStore;

import data.Dictionary;

public final class TrackDeleteClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TrackViewController controller;
    public final IndexPath row;

    public TrackDeleteClickListener(TrackViewController controller, IndexPath row, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.row = row;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.mode;
        TrackViewController trackViewController = this.controller;
        IndexPath indexPath = this.row;
        switch (i) {
            case 0:
                trackViewController.cancelDelete(indexPath);
                return;
            default:
                // Row 0 deletes all season logs from last to first; for example, with 3 logs
                // indices 2, 1 and 0 are deleted and only the final deletion, at index 0, passes
                // true.
                if (indexPath.row == 0) {
                    TrackLogStore trackLogStore = TrackLogStore.instance;
                    int size = trackLogStore.loadSeasonLogs().items.size();
                    while (true) {
                        int index = size - 1;
                        if (size <= 0) {
                            return;
                        }
                        trackLogStore.deleteLog((Dictionary) trackLogStore.seasonLogs.objectAtIndex(index), index == 0);
                        size = index;
                    }
                }
                // Any other row deletes just the controller's active log, passing true.
                TrackLogStore.instance.deleteLog(trackViewController.activeDictionary, true);
                return;
        }
    }
}
