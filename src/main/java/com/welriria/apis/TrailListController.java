/*
 * Detail list for one trail, with a single section whose rows are the rowKeys entries that have a
 * value in the trail's dictionary. onCreate builds visibleKeys in rowKeys order, skipping keys
 * that are absent or hold empty strings. Both the row count and the view types come from that
 * list, and each row's view type is its own row index. Tapping any row opens the trail on the map
 * screen.
 */
package com.welriria.apis;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import data.Dictionary;
import data.ConfigItem;
import data.StringValue;

//	=============================================================================
public final class TrailListController extends SectionedListFragment {
//	---------------------------------------------------------------------------
	public final static String[] rowKeys = {
			"hasPath",
			"hf_slope",
			"he_difficulty",
			"ha_elevation",
			"hb_verticalRise",
			"hc_miles",
			"hd_minutes",
			"hz_description",
			null
	};
//	---------------------------------------------------------------------------
	public final Dictionary dictionary;
	/**
	 * Empty until onCreate fills it, so the list shows no rows before then.
	 */
	public final ArrayList visibleKeys = new ArrayList(6);
	public boolean siUnits;
//	---------------------------------------------------------------------------
	public TrailListController(Dictionary dict) {
		dictionary = dict;
	}
	//	---------------------------------------------------------------------------
	@Override
	public final BaseCellHolder holderForType(int type) {
		// viewTypeAt returns the row, so type here is an index into visibleKeys. Description rows
		// get a web holder, slope rows a detail holder and every other key a plain row.
		String key = (String)visibleKeys.get(type);
		if (key.equals("hz_description")) {
			return new TicketWebHolder(this);
		}
		else if (key.equals("hf_slope")) {
			return new DetailCellHolder(this);
		}
		return new ListRowBinder(this);
	}
	//	---------------------------------------------------------------------------
	@Override
	public final int numberOfRowsInSection(int i) {
		return visibleKeys.size();
	}
	//	---------------------------------------------------------------------------
	@Override
	public final int numberOfSections() {
		return 1;
	}
	//	---------------------------------------------------------------------------
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//	rowKeys ends with a null entry
		for (int i = 0; ; ++i) {
			String key = rowKeys[i];
			// The null sentinel ends the loop by returning from onCreate, so any code added after
			// the loop would never run.
			if (key == null) {
				return;
			}
			ConfigItem item = dictionary.get(key);
			// Non-string values always count, but strings count only when non-empty, so a blank
			// description hides its row. For example, a present hasPath adds a row just like any
			// other key.
			if (item != null && (!(item instanceof StringValue) || item.toString().length() > 0)) {
				visibleKeys.add(rowKeys[i]);
			}
		}
	}
//	---------------------------------------------------------------------------
	@Override
	public final void tappedAt(IndexPath indexPath) {
		// The map screen's arguments bundle is used without a null check, and its title is
		// replaced with the trail's name before the push.
		Fragment fragment = MapScrollViewController.newInstance(dictionary, MapScrollViewController.VMODE_TRAILS);
		Bundle args = fragment.getArguments();
		args.putString("pageTitle", dictionary.getString("name"));
		hostActivity.pushFragment(fragment);
	}
//	---------------------------------------------------------------------------
	@Override
	public final int viewTypeAt(IndexPath indexPath) {
		// Every row has its own view type, so RecyclerView only reuses a holder for the same row.
		// That matters because holderForType builds each holder for one row's key.
		return indexPath.row;
	}
}
