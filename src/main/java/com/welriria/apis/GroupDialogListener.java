/*
 * Dispatches a group dialog button by the kind fixed at construction, using the owning
 * GroupListController for its activity and name field. Kind 0 opens the app's notification
 * settings. Kind 2 creates a group from the text in the owner's groupNameField. Other kinds, such
 * as 3 for Not Now, do nothing, so only the dialog's own dismissal happens.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;

import data.Dictionary;
import app.lifts.LeaderboardManager;
import com.welriria.app.TappedApp;

/**
 * Handles group dialog buttons. Kind 1 and any unknown kind do nothing.
 */
public final class GroupDialogListener implements DialogInterface.OnClickListener {
	public final int kind;
    public final GroupListController owner;
    public GroupDialogListener(GroupListController parent, int kind) {
    	this.kind = kind;
        owner = parent;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	switch(kind) {
    	case 0: {
    		Intent intent = new Intent();
    		// Opens the system notification settings page for this app's package.
    		intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
    		intent.putExtra("android.provider.extra.APP_PACKAGE", owner.hostActivity.getPackageName());
    		owner.hostActivity.startActivity(intent);
    		break;
    	}
    	case 2: {
			LeaderboardManager leaderboardManager = LeaderboardManager.INSTANCE;
			// groupNameField must already be set by the New Group dialog. The name is sent exactly
			// as typed.
			String name = owner.groupNameField.getText().toString();
			Dictionary group = new Dictionary();
			// putString takes the value first and the key second, the same order putObject uses
			// below.
			group.putString(name, "name");
			Dictionary body = new Dictionary();
			body.putObject(group, "user_group");
			// Posts {"user_group": {"name": ...}} with the text from groupNameField. For example,
			// "Ridge Crew" becomes the name of a new group under this resort.
			leaderboardManager.sendRequest(body, String.format("resorts/%s/user_groups", TappedApp.resort.getResortId()), "POST");
    		break;
    	}
    	default:  
    	}
    }
}
