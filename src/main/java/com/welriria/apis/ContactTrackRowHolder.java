/*
 * Binds one recycler row in one of two layouts, chosen by the controller that builds it. One is a
 * contact row with a name, today's hours, a photo and up to three action buttons. The other is a
 * track-log row that sums a day's enabled runs. The constructor records the choice in kind, and
 * bind switches on it. The buttons field holds three image buttons for contacts and a single
 * button for tracks, so it must be cast to match kind.
 */
package com.welriria.apis;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import java.util.Date;
import java.util.HashMap;

import app.lifts.ContactsManager;
import app.lifts.AppUtils;
import app.lifts.TrackLogStore;
import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;

public final class ContactTrackRowHolder extends BaseCellHolder {

	/**
	 * 0 for the contact layout and 1 for the track layout, fixed per instance; bind treats any
	 * value other than 0 as the track case.
	 */
	public final int		kind;
	public final Object	buttons;
	public final ImageView	imageView;
	public final TextView	titleView, hoursView;
	public final View		accessoryButton;

	public ContactTrackRowHolder(ContactViewController controller) {
		super(controller, controller.vInflater.inflate(R.layout.listrow_contact_hybrid, controller.recyclerView, false));

		kind = 0;
		View v = this.itemView;
		
		buttons = new ImageButton[3];		
		imageView = (ImageView) v.findViewById(R.id.image);
		titleView = (TextView) v.findViewById(R.id.title);
		hoursView = (TextView) v.findViewById(R.id.hours);
		accessoryButton = (ImageButton) v.findViewById(R.id.cellImageAccessory);
		accessoryButton.setOnClickListener(this);
		
		((ImageButton[]) buttons)[0] = (ImageButton) v.findViewById(R.id.b0);
		((ImageButton[]) buttons)[1] = (ImageButton) v.findViewById(R.id.b1);
		((ImageButton[]) buttons)[2] = (ImageButton) v.findViewById(R.id.b2);
		
		for (int i = 0; i < 3; i++) {
			((ImageButton[]) buttons)[i].setOnClickListener(this);
		}
		setActionEnabled(false);
		imageView.setOnClickListener(new handlers.ContactImageClickListener(2, this, controller));
		if (controller.prefersOpaqueCells) {
			itemView.setBackgroundResource(R.drawable.background_listitem_opaque);
		}
	}

	public ContactTrackRowHolder(TrackViewController controller) {
		super(controller, controller.vInflater.inflate(R.layout.listrow_track, controller.recyclerView, false));
		
		kind = 1;
			
		View v = this.itemView;
		
		titleView = (TextView) v.findViewById(R.id.textLabel);
		hoursView = (TextView) v.findViewById(R.id.textDetail);
		Button button = (Button) v.findViewById(R.id.button2d);
		buttons = button;
		button.setTag("2d");
		button.setOnClickListener(this);
		
		accessoryButton = (Button) v.findViewById(R.id.button3d);
		// The 3D button is tagged and wired only when AR is supported; otherwise it is hidden and
		// gets no listener.
		if (TappedApp.supportsArCore) {
			accessoryButton.setTag("3d");
			accessoryButton.setOnClickListener(this);
		} else {
			accessoryButton.setVisibility(View.GONE);
		}
			
		imageView = (ImageView) v.findViewById(R.id.cellImageAccessory);
		imageView.setOnClickListener(this);
		imageView.setImageBitmap(controller.moreImage);
		setActionEnabled(false);
	}
	
	@Override
	public void bind(IndexPath indexPath) {

		switch (kind) {
		case 0:
		{
			ContactViewController controller = (ContactViewController) this.controller;
			Dictionary contact = controller.dictionaryForSectionRow(indexPath);
			
	        titleView.setText(AppUtils.formatName(contact.getString("name")));
	        
	        hoursView.setText(ContactsManager.getInstance().getHoursForDate(contact, new Date()));
	        
	        imageView.setImageBitmap(ContactsManager.getInstance().loadImage(contact.getString("imageUrl"), 0, new IndexPath(indexPath)));
	        
			HashMap entries = contact.entries;				

			// Fills buttons in ACTION_KEYS order with the actions the contact has, stopping after
			// three; index always equals item, so ACTION_ICONS is read in step with ACTION_KEYS.
			// If the contact has only the actions at key positions 1 and 4, button 0 shows action
			// 1, button 1 shows action 4, and button 2 is hidden below.
			String[] actions = ContactsManager.ACTION_KEYS;
			int index = 0, item, indexMax = actions.length, indexButton = 0;
			for (item = 0; item < indexMax; index++, item++) {
				String action = actions[item];
				if (indexButton >= 3) break;
				
				if (entries.containsKey(action)) {
					((ImageButton[]) buttons)[indexButton].setImageResource(ContactsManager.ACTION_ICONS[index]);
					((ImageButton[]) buttons)[indexButton].setTag(action);
					((ImageButton[]) buttons)[indexButton].setVisibility(View.VISIBLE);
					indexButton++;
				}
			}
			// Hides the leftover buttons so a rebound row shows no actions from an earlier
			// contact.
			while (indexButton < 3) {
				((ImageButton[]) buttons)[indexButton++].setVisibility(View.GONE);
			}
	        
			// The accessory appears only when the contact has two or more of the controller's
			// master keys.
			int multiples = 0;
			for (Object key : controller.masterKeys) {
				if (entries.containsKey((String) key)) multiples++;
			}
			((ImageButton) accessoryButton).setVisibility(multiples > 1 ? View.VISIBLE : View.GONE);
	        break;
		}
		default:  // case 1:
		{
			DictionaryList logs = TrackLogStore.instance.loadSeasonLogs();
			// Expects a row of 1 or more: row n shows season log n - 1.
			Dictionary log = (Dictionary) logs.get(indexPath.row - 1);
			String title = TrackLogStore.dateLabel(log);
			
			DictionaryList list = (DictionaryList) log.get("logRuns");
			int runs = list.items.size(), count = 0;
			String noun;
			float totalDistance = 0, totalDrop = 0;
			double totalTime = 0;
			
			// Only runs with trackEnabled add to count and the totals, while runs counts every run
			// in the log, and the noun's plural follows runs.
			for (Dictionary run : ((DictionaryList) log.get("logRuns")).items) {
				if (run.getBoolean("trackEnabled")) {
					count++;
					totalDrop += (float) ((NumberValue) run.get("trackDrop")).doubleValue;
					totalDistance += (float) ((NumberValue) run.get("trackDistance")).doubleValue;
					totalTime += ((NumberValue) run.get("trackDuration")).doubleValue;
				}
			}

			if (TappedApp.resort.summer) {
				noun = "track";
				if (runs > 1) noun = "tracks";

				// Splits totalTime, taken as seconds, into whole hours and leftover minutes: 5400
				// gives 1 hr 30 min.
				String hourMin = String.format("%d hr %d min", (long) totalTime / 60 / 60, ((long) totalTime / 60) % 60);
				// totalDistance is divided by 1000 before formatting, so 12500 is passed as 12.5.
				hoursView.setText(String.format("Distance: %s\nTime: %s", AppUtils.formatDistance(totalDistance / 1000, true), hourMin));
			} else {
				noun = "run";
				if (runs > 1) noun = "runs";

				hoursView.setText(String.format("Vertical: %s\nDistance: %s", AppUtils.formatElevation(totalDrop, true), AppUtils.formatDistance(totalDistance / 1000, true)));
			}
			titleView.setTextColor(Color.BLACK);
			// With 5 runs of which 3 are enabled the title reads "label:  3 of 5 runs"; with all 5
			// enabled it reads "label:  5 runs".
			if (count == runs) {
				titleView.setText(String.format("%s:  %d %s", title, runs, noun));
			} else {
				titleView.setText(String.format("%s:  %d of %d %s", title, count, runs, noun));
			}
		}
		}
	}
}
