/*
 * Delayed task for the push manager: kind 0 asks Pushwoosh for the device tags, which PushCallback
 * kind 2 handles, and any other kind broadcasts the push history action with value 1.
 */
package app.lifts;

import com.pushwoosh.Pushwoosh;
import com.welriria.app.TappedApp;

public final class PushRunnable implements Runnable {
 public final int kind;
 public final PushwooshManager manager;

 public PushRunnable(PushwooshManager manager, int kind) {
  this.kind = kind;
  this.manager = manager;
 }

 @Override
 public final void run() {
  switch(this.kind) {
   case 0:
    PushwooshManager manager = this.manager;
    Pushwoosh pushwoosh = manager.pushwoosh;
    if(pushwoosh != null) {
     pushwoosh.getTags(new PushCallback(manager, 2));
    }
    return;
   default:
    TappedApp.broadcastNoteAction(PushwooshManager.pushHistoryAction, 1, null);
  }

 }
}
