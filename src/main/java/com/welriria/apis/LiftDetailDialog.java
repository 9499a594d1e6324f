package com.welriria.apis;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import alert.AlertBuilder;
import alert.BuilderParams;
import alert.PopupDialog;
import data.Dictionary;
import app.main.BaseActivity;
import app.main.DetailListAdapter;

/**
 * Popup listing one lift's details, titled with the lift's name.
 */
public final class LiftDetailDialog extends PopupDialog
{
    public LiftDetailDialog(BaseActivity activity, Dictionary liftDict)
    {
        super(activity, 0);

        DetailListAdapter adapter = new DetailListAdapter(activity, liftDict);
        AlertBuilder builder = new AlertBuilder(activity, R.style.DialogTheme);
        AlertBuilder titledBuilder = builder.setTitle(liftDict.stringForKey("name"));
        DialogActionListener listener = new DialogActionListener(this, 3);
        BuilderParams params = titledBuilder.params;
        params.adapter = adapter;
        params.q = listener;
        PopupDialog dialog = builder.create();

        // A transparent selector keeps the detail rows from showing a pressed highlight.
        dialog.alertController.listView.setSelector(R.drawable.transparent);
        activity.showAlert(dialog, "LiftDetailAlert", true, false);

        // Logs a screen view that carries the lift name.
        TappedApp.logScreenView("Report", String.format("Lift: %s", liftDict.stringForKey("name")));
    }
}
