/*
 * Routes fragment results by kind to a target held as a plain Object and cast on use: kind 1 sends
 * the user profile through LeaderboardManager, kind 2 asks a LeaderboardFragment for its consent
 * alert, and any other kind refreshes a TrackViewController. The target passed in must match the
 * kind or the cast fails.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.util.Log;

import app.lifts.LeaderboardManager;
import app.lifts.TrackLogStore;

public final class ControllerResultListener implements androidx.fragment.app.FragmentResultListener {
	public final int kind;
	public final Object target;

	public ControllerResultListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onFragmentResult(final String s, Bundle bundle) {
		switch (this.kind) {
			default: {
				if (s.equals ("ChoiceListController")) {
					String string = bundle.getString ("defaultKey");
					// Clears TrackLogStore's seasonLogs before the controller's setLogSeason and
					// dataUpdated calls.
					if ("seasonYear".equals (string)) {
						TrackLogStore.instance.seasonLogs = null;
						((TrackViewController)target).setLogSeason();
						((TrackViewController)target).dataUpdated();
					}
				}
				else if (s.equals ("TrackDetailController")) {
					((TrackViewController)target).reloadSection(1);
				}
				break;
			}
			case 1: {
				if (s.equals ("ChoiceListController")) {
					LeaderboardManager data = LeaderboardManager.INSTANCE;
					data.sendUserProfile(true);
				}
				break;
			}
			case 2: {
				if (s.equals("LeaderDetailController")) {
					((LeaderboardFragment)target).showConsentAlert();
				}
				break;
			}
		}
	}

	/**
	 * Here the target must be a ListSwipeHelper. If the swiped item no longer maps to an
	 * index path, nothing is removed and the fault is only logged.
	 */
	public void removeSwipedItem() {
		ListSwipeHelper target = (ListSwipeHelper) this.target;
		SectionedListFragment owner = target.controller;
		// Maps the adapter position of the last swipe back to a section and row.
		IndexPath indexPath = owner.rootAdapter.indexPathAt(owner.swipeHelper.swipedPosition);
		if (indexPath != null) {
			target.controller.removeItemAt(indexPath);
		} else {
			Log.e("++++", "SwipeFault");
		}
	}
}
