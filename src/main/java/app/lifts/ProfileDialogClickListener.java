/*
 * Confirms a leaderboard membership choice: kind 0 deletes the membership by its "id", and any
 * other kind activates it using its "group_id" and "id".
 */
package app.lifts;

import android.content.DialogInterface;

import data.Dictionary;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
 public final int kind;
 public final LeaderboardManager manager;
 public final Dictionary membership;

 /**
  * membership must hold the keys that the chosen kind reads.
  */
 public ProfileDialogClickListener(LeaderboardManager manager, Dictionary membership, int kind) {
  this.kind = kind;
  this.manager = manager;
  this.membership = membership;
 }

 @Override
 public final void onClick(DialogInterface dialog, int which) {
  switch(this.kind) {
   case 0:
    this.manager.deleteMembership(this.membership, this.membership.getString("id"));
    break;
   default:
    this.manager.activateMembership(this.membership.getString("group_id"), this.membership.getString("id"));
  }

 }
}
