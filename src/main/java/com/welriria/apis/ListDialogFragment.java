/*
 * Shows one dictionary item's choices in a list dialog. The title is the given title or, when that
 * is null, the item's "name". onCreateView hands the fragment and the item to a RunDetailAdapter
 * and records the item's "state" as it is when the dialog opens. onDismiss compares that snapshot
 * with the current state to decide whether to save and post a result.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.main.BaseActivity;
import data.Dictionary;
import data.NumberValue;

public final class ListDialogFragment extends DialogFragment {

    public BaseActivity activity;
    /**
     * One Bundle is reused for every posted result, so it holds the "defaultKey" of the latest
     * saved change.
     */
    public final Bundle args = new Bundle();
    public int selectedState;
    public final Dictionary item;
    public final String title;

    public ListDialogFragment(Dictionary item, String title) {
        this.item = item;
        this.title = title != null ? title : item.stringForKey("name");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A style of 0 is DialogFragment.STYLE_NORMAL, used here with the CustomDialog theme.
        setStyle(0, R.style.CustomDialog);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_listview, container, false);

        ListView listview = (ListView)v.findViewById(R.id.listView);
        listview.setAdapter(new RunDetailAdapter(this, this.item));
        // The snapshot assumes "state" is stored as a NumberValue, and its long value is narrowed
        // to int.
        this.selectedState = (int)((NumberValue) this.item.objectForKey("state")).longValue;

        getDialog().setTitle(this.title);
        getDialog().getWindow().setBackgroundDrawable(TappedApp.transparentDrawable);

        return v;
    }

    /**
     * A changed choice is stored under the item's "defaultKey" (the season as a number, the other
     * choices as their whole document) and posted as the "ChoiceListController" result.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        String key = this.item.getString("defaultKey");
        // A value that differs from the snapshot means the item's state changed while the dialog
        // was open.
        int state = this.item.getInt("state");
        // With no "defaultKey", nothing is stored or posted even when the state changed.
        if (key != null && state != this.selectedState) {
            if (key.equals("seasonYear")) {
                // AppPrefs.putInt takes the value first and the key second.
                AppPrefs.putInt(state, key);
            } else {
                AppPrefs.putXmlDocument(this.item, key);
            }
            this.args.putString("defaultKey", key);
            getParentFragmentManager().setFragmentResult("ChoiceListController", this.args);
        }
    }
}
