/*
 * ListView adapter for a single-choice list in a dialog, with rows read from a dictionary. The
 * values sub-dictionary holds one title per row, keyed by the position written as a decimal
 * string. The state integer holds the chosen position, which is the only row drawn checked. Each
 * row's checkbox gets an IndexClickListener built from this adapter, the row position and 2.
 */
package com.welriria.apis;

import android.view.ViewGroup;
import android.widget.BaseAdapter;

import handlers.IndexClickListener;
import com.welriria.JAYPEAK.R;

import data.Dictionary;

//	=============================================================================
public final class RunDetailAdapter extends BaseAdapter {
//	---------------------------------------------------------------------------
	public final ListDialogFragment owner;
	public final Dictionary dictionary;
	public final android.view.LayoutInflater inflater;
//	---------------------------------------------------------------------------
	public RunDetailAdapter(ListDialogFragment host, Dictionary dict) {
		owner = host;
		dictionary = dict;
		inflater = android.view.LayoutInflater.from(host.activity);
	}
//	---------------------------------------------------------------------------
	@Override
	public final int getCount() {
		// The row count is the number of entries in values, and row n looks up key "n", so the
		// keys are expected to run from 0 to size - 1.
		return ((Dictionary)dictionary.get("values")).map.size();
	}
//	---------------------------------------------------------------------------
	@Override
	public final Object getItem(int position) {
		// The item and the id are both just the position, because getView reads the row data
		// straight from the dictionary.
		return position;
	}
//	---------------------------------------------------------------------------
	@Override
	public final long getItemId(int position) {
		return position;
	}
//	---------------------------------------------------------------------------
	@Override
	public final android.view.View getView(int position, android.view.View cellView,
			ViewGroup parent) {
		CheckRowHolder holder;
		String codedKey = Integer.toString(position);
		// A recycled row reuses the holder stored in its tag, so inflation and findViewById happen
		// only the first time a row is created.
		if (cellView == null) {
			cellView = inflater.inflate(R.layout.listrow_rundetailcheck, parent, false);
			holder = new CheckRowHolder();
			holder.titleView = cellView.findViewById(R.id.row1Text);
			holder.checkBox = cellView.findViewById(R.id.checkBox);
			cellView.setTag(holder);
		}
		else {
			holder = (CheckRowHolder)cellView.getTag();
		}
		// The listener is set at every bind, so a recycled row reports its new position.
		holder.checkBox.setOnClickListener(new IndexClickListener(this, position, 2));
		holder.titleView.setText(((Dictionary)dictionary.get("values")).getString(codedKey));

		// When state is a valid position exactly one row is checked, so state 3 checks only the
		// fourth row. An out-of-range state checks none.
		holder.checkBox.setChecked(dictionary.getInt("state") == position);
		return cellView;
	}
//	---------------------------------------------------------------------------
	@Override
	public final int getViewTypeCount() {
		return 1;
	}
}
