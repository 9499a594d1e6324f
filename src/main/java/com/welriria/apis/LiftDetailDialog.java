/*
 * Builds and shows a lift's detail list dialog, titled with the lift name, then logs a Report
 * screen view. The adapter and click listener go straight into the builder's params. The dialog
 * built from them, not this instance, is the one shown, and its list selector is made transparent.
 */
package com.welriria.apis;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import app.main.BaseActivity;
import app.main.DetailListAdapter;

public final class LiftDetailDialog extends AlertDialog
{
    public LiftDetailDialog(BaseActivity activity, Dictionary liftDict)
    {
        super(activity, 0);

        DetailListAdapter adapter = new DetailListAdapter(activity, liftDict);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        AlertDialog.Builder titledBuilder = builder.setTitle(liftDict.stringForKey("name"));
        DialogActionListener listener = new DialogActionListener(this, 3);
        AlertController.AlertParams params = titledBuilder.P;
        params.mAdapter = adapter;
        params.mOnClickListener = listener;
        AlertDialog dialog = builder.create();

        dialog.alertController.mListView.setSelector(R.drawable.transparent);
        activity.showAlert(dialog, "LiftDetailAlert", true, false);

        TappedApp.logScreenView("Report", String.format("Lift: %s", liftDict.stringForKey("name")));
    }
}
