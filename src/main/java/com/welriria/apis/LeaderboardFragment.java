/*
 * Leaderboard screen: a sectioned list backed by the shared LeaderboardManager, with tabs that
 * pick the ranking type and the time span, an options menu that picks the season, group and
 * ordering mode, and a date-picker popup for a custom span. onCreateView builds the tabs and
 * pickers and restores saved choices from AppPrefs. updateIntervalTabs, selectIntervalTab and
 * updateIntervalSpan then keep the five interval tabs (Custom, Day, Week, Month, Season, at
 * indices 0 to 4) in step with the chosen season. Every span change writes start_date and end_date
 * into the manager's request parameters, and onResume refetches data that has gone stale.
 */
package com.welriria.apis;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.DateParser;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import data.Dictionary;
import data.DictionaryList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LeaderboardFragment extends SectionedListFragment {
	public TabLayout intervalTabs;
	public TabLayout leaderTypeTabs;
	public TextView labelView;
	public TextView detailView;
	public TextView intervalSpanView;
	public TextView groupNameView;
	public View popupView;

	public DatePicker startPicker;
	public DatePicker endPicker;
	/**
	 * Set by numberOfSections to 0 when a user row exists and to -1 otherwise, so no section
	 * matches.
	 */
	public int userSection;
	public boolean viewsReady;

	public String seasonLabel;

	/**
	 * Bounds of the span currently shown, rewritten by updateIntervalSpan.
	 */
	public Date startDate;
	public Date endDate;
	/**
	 * First and last days of the season, set by updateSeasonRange and used to clamp both date
	 * pickers.
	 */
	public Date minDate;
	public Date maxDate;

	/**
	 * Shared scratch calendar, reused by onCreateView and updateIntervalSpan to read date fields.
	 */
	public final GregorianCalendar calendar = new GregorianCalendar();
	public final LeadOrderTabListener intervalTabListener = new LeadOrderTabListener(this, 0);
	public final LeadOrderTabListener leaderTypeTabListener = new LeadOrderTabListener(this, 1);
	public final ControllerResultListener resultListener = new ControllerResultListener(this, 2);

	public final ReloadReceiver dataReceiver = new ReloadReceiver(this, 0);

	/**
	 * The entries line up by index with metricUnitLabels and imperialUnitLabels, so the same
	 * position gives a stat key and its label in either unit system.
	 */
	public static final String[] statKeys = { "total_distance_vertical", "total_distance_surface", "speed_average",
		"speed_max" };

	public static final String[] metricUnitLabels = { "Vertical m", "Surface km", "Avg km/h", "Max km/h" };

	public static final String[] imperialUnitLabels = { "Vertical ft", "Surface mi", "Avg mph", "Max mph" };

	/**
	 * "LLLL" gives the stand-alone full month name, used for the Month span.
	 */
	public static final SimpleDateFormat monthFormat = new SimpleDateFormat("LLLL");
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMMM d");
	/**
	 * Produces text such as "Mar 5" for the Custom and Week spans; monthDayFormat gives "March 5"
	 * for the Day span.
	 */
	public static final SimpleDateFormat shortMonthDayFormat = new SimpleDateFormat("MMM d");

	public void showConsentAlert() {
		// The consent notice is shown only while the consent pref is unset and a user id exists,
		// so anonymous users never see it.
		if ((!AppPrefs.getBoolean("leaderConsentOK")) && (ProfileManager.INSTANCE.getUserId() != null)) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(hostActivity, R.style.DialogTheme)
				.setTitle("Your Privacy");
			// The message is written straight into the builder's parameter holder rather than set
			// through a setter.
			alertBuilder.P.mMessage =
				"You have allowed the app to post your tracking statistics to the leaderboard. It will identify you by the Display Name you provided in your account, along with any picture you have provided.";
			// The OK button hands the LEADERCONSENTOK action to DialogActionListener.
			alertBuilder.setPositiveButton("OK", new DialogActionListener(this, DialogActionListener.LEADERCONSENTOK));
			hostActivity.showAlert(alertBuilder.create(), "ConsentAlert", false, false);
		}
	}

	@Override
	public BaseCellHolder holderForType(int cellType) {
		return new ListRowHolder(this);
	}

	public void updateIntervalTabs() {
		TabLayout tabLayout = intervalTabs;
		// The interval listener is removed before tabs are added or removed, so the rebuild
		// doesn't reach it as a user selection, and it is added back on the last line.
		ArrayList<?> listeners = tabLayout.selectedListeners;
		LeadOrderTabListener listener = intervalTabListener;
		listeners.remove(listener);

		// A non-zero offset means a past season: only the Season tab is left, with a transparent
		// indicator and the strip disabled.
		if (AppPrefs.getIntWithDefault("leadSeasonOffset") != 0) {
			// Five tabs means the full set is present, so removing index 0 four times strips
			// Custom, Day, Week and Month.
			if (tabLayout.getTabCount() == 5) {
				tabLayout.removeTabAt(0);
				tabLayout.removeTabAt(0);
				tabLayout.removeTabAt(0);
				tabLayout.removeTabAt(0);
				tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#00FFFFFF"));
				tabLayout.setEnabled(false);
			}
		} else if (tabLayout.getTabCount() == 1) {
			// the other intervals go ahead of the season tab
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText("Custom");
			// The Season tab already exists, so tabs.isEmpty() is false and none of the inserted
			// tabs takes the selection.
			tabLayout.addTab(tab, 0, tabLayout.tabs.isEmpty());
			tab = tabLayout.newTab();
			tab.setText("Day");
			tabLayout.addTab(tab, 1, tabLayout.tabs.isEmpty());
			tab = tabLayout.newTab();
			tab.setText("Week");
			tabLayout.addTab(tab, 2, tabLayout.tabs.isEmpty());
			tab = tabLayout.newTab();
			tab.setText("Month");
			tabLayout.addTab(tab, 3, tabLayout.tabs.isEmpty());
			// The indicator colour and enabled state undo what the past-season branch set.
			tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(TappedApp.appContext, R.color.themeColor));
			tabLayout.setEnabled(true);
		}
		tabLayout.addOnTabSelectedListener(listener);
	}

	public void selectIntervalTab(int index) {
		// Index 4 always means Season, but it is reached through the last tab because a past
		// season leaves Season as the only tab.
		if (index == 4) {
			TabLayout tabLayout = intervalTabs;
			TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
			tab.select();
			// For a past season the tab shows seasonLabel as last set by updateIntervalSpan, for
			// example "2023-24 Season".
			tab.setText(AppPrefs.getIntWithDefault("leadSeasonOffset") == 0 ? "Season" :
				seasonLabel + " Season");
		} else
			intervalTabs.getTabAt(index).select();
	}

	// returns the actual season year, for use in label
	public int updateSeasonRange(int year) {
		// Years before leaderboardBaseYear are clamped to it, and the clamped year is returned.
		int firstYear = TappedApp.resort.config.getInt("leaderboardBaseYear");
		if (year < firstYear)
			year = firstYear;
		// seasonDates holds the winter entry at 0 and the summer entry at 1.
		Dictionary monthDic = (Dictionary) ((DictionaryList) TappedApp.resort.config.get("seasonDates")).get(TappedApp.resort.summer ? 1 : 0);
		int firstMonth = monthDic.getInt("startMonth");
		int lastMonth = monthDic.getInt("endMonth");
		// A season whose end month comes before its start month runs into the next year; with
		// start 11, end 4 and year 2023, lastYear is 2024.
		int lastYear = (lastMonth < firstMonth) ? year + 1 : year;
		// Continuing that example: minDate is makeDate(1, 11, 2023), and maxDate is makeDate(0, 5,
		// 2024), which is the last day of April 2024.
		minDate = AppUtils.makeDate(1, firstMonth, year);
		maxDate = AppUtils.makeDate(0, lastMonth + 1, lastYear); // day 0 of the month after the end month
		return year;
	}

	public void updateIntervalSpan(int index, int seasonOffset) {
		// The season is counted back from the resort's latest year by the offset, so offset 0 is
		// the latest season.
		int seasonYear = updateSeasonRange(TappedApp.resort.lastYear - seasonOffset);
		seasonLabel = String.format("%d", seasonYear);
		// For a season that spans two years the end year is appended as the year minus 1999: 2023
		// gives "2023-24".
		if (!TappedApp.resort.singleYearSeason) {
			// append the two-digit year the season ends in
			seasonLabel += String.format("-%d", seasonYear - 1999);
		}
		if (index == 4) {
			startDate = minDate;
			endDate = maxDate;
			// Only the current season puts its label here; a past season carries it on the tab
			// text instead.
			intervalSpanView.setText(seasonOffset == 0 ? seasonLabel : "");
		} else {
			Calendar now = calendar;
			// Today's date fields drive the Day, Week and Month spans; months are converted to
			// 1-based because makeDate takes 1-based months.
			now.setTime(new Date());
			int nowDay = now.get(Calendar.DATE);
			int weekDay = now.get(Calendar.DAY_OF_WEEK);
			int nowMonth = now.get(Calendar.MONTH) + 1;
			int nowYear = now.get(Calendar.YEAR);
			SimpleDateFormat shortMD = shortMonthDayFormat;

			switch (index) {
			case 0:
				// DatePicker months are 0-based, hence the +1.
				startDate = AppUtils.makeDate(startPicker.getDayOfMonth(),
					startPicker.getMonth() + 1, startPicker.getYear());
				endDate = AppUtils.makeDate(endPicker.getDayOfMonth(),
					endPicker.getMonth() + 1, endPicker.getYear());
				intervalSpanView.setText(String.format(" %s-%s ", shortMD.format(startDate), shortMD.format(endDate)));
				break;
			case 1:
				// Start and end are the same day.
				startDate = endDate = AppUtils.makeDate(nowDay, nowMonth, nowYear);
				intervalSpanView.setText(monthDayFormat.format(startDate));
				break;
			case 2:
				// Calendar.SUNDAY is 1, so weeks run Sunday to Saturday: on Wednesday the 10th
				// weekDay is 4, which gives the 7th through the 13th.
				int startDay = nowDay - (weekDay - 1);
				// startDay can drop to 0 or below, and startDay + 6 can pass the month's length;
				// both rely on makeDate rolling over, as it does for day 0 of the season end.
				startDate = AppUtils.makeDate(startDay, nowMonth, nowYear);
				endDate = AppUtils.makeDate(startDay + 6, nowMonth, nowYear);
				intervalSpanView.setText(String.format("%s-%s", shortMD.format(startDate), shortMD.format(endDate)));
				break;
			case 3:
				startDate = AppUtils.makeDate(1, nowMonth, nowYear);
				// The last day of the month is the first of the next month minus one day; in
				// December nowMonth + 1 is 13.
				endDate = new Date(AppUtils.makeDate(1, nowMonth + 1, nowYear).getTime() - TappedApp.dayMillis);
				intervalSpanView.setText(monthFormat.format(startDate));
				break;
			}
		}
		// Only the Custom span gets the value colour and rounded background; every other span is
		// plain black text.
		if (index == 0) {
			intervalSpanView.setTextColor(ContextCompat.getColor(TappedApp.appContext, R.color.valueColor));
			intervalSpanView.setBackground(ContextCompat.getDrawable(TappedApp.appContext, R.drawable.roundedbackground5));
		} else {
			intervalSpanView.setTextColor(Color.BLACK);
			intervalSpanView.setBackground(null);
		}
		LeaderboardManager leaderboardManager =LeaderboardManager.INSTANCE;
		// Both bounds are stored in the manager's shared parameters under start_date and end_date.
		leaderboardManager.leaderboardParams.setObject(DateParser.formatDate(startDate), "start_date");
		leaderboardManager.leaderboardParams.setObject(DateParser.formatDate(endDate), "end_date");
	}

	public void updateInfoLabels() {
		labelView.setText("Info & Settings");
		// Three states: signed in to the leaderboard (shows the display name), having a user id
		// but no leaderboard access, or no user at all.
		if (LeaderboardManager.INSTANCE.isSignedIn()) {
			detailView.setText(String.format("signed in as \u201c%s\u201d", ProfileManager.INSTANCE.profile.getString("display_name")));
		} else if (ProfileManager.INSTANCE.getUserId() != null) {
			detailView.setText("can't access your data");
		} else {
			detailView.setText("not signed in");
		}
	}

	@Override
	public int numberOfRowsInSection(int section) {
		// This relies on numberOfSections having run first, because that call sets userSection.
		if (section == userSection) {
			return 1;
		} else {
			// The leaderboard section has one row per entry of groupSettings' "leaderboard" list,
			// and no rows while groupSettings is null.
			return LeaderboardManager.INSTANCE.groupSettings!=null ?
				((DictionaryList) LeaderboardManager.INSTANCE.groupSettings.get("leaderboard")).list.size() : 0;
		}
	}

	@Override
	public int numberOfSections() {
		// A "user" entry in groupSettings adds a one-row user section at index 0 ahead of the
		// leaderboard section.
		if ((LeaderboardManager.INSTANCE.groupSettings != null) && (LeaderboardManager.INSTANCE.groupSettings.map.containsKey("user"))) {
			userSection = 0;
			return 2;
		} else {
			userSection = -1;
			return 1;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Picks the layout resource, turns on grouped style with footers, and registers the
		// broadcast filter and receiver for the base class.
		resID = R.layout.fragview_leader;

		isGrouped = true;
		footersEnabled(true);


		// Settings, authentication and every leaderboard manager action reach dataReceiver.
		lFilter = new IntentFilter(SettingsFragment.settingsChangedAction);
		lFilter.addAction(ProfileManager.ACTION_AUTH_CHANGED);
		lFilter.addAction(LeaderboardManager.leaderSummaryAction);
		lFilter.addAction(LeaderboardManager.leaderUserInfoUpdatedAction);
		lFilter.addAction(LeaderboardManager.leaderImageLoadedAction);
		lFilter.addAction(LeaderboardManager.leadUserUpdatedAction);
		lFilter.addAction(LeaderboardManager.leadLogPostedAction);
		lFilter.addAction(LeaderboardManager.leadTokenRenewedAction);
		lFilter.addAction(LeaderboardManager.leaderErrorAction);
		lFilter.addAction(LeaderboardManager.leaderGroupsUpdatedAction);
		lReceiver = dataReceiver;

		// Results posted under "LeaderDetailController" are delivered to resultListener.
		getParentFragmentManager().setFragmentResultListener("LeaderDetailController", this, resultListener);

	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.leaderboard, menu);
		// The year submenu appears only when more than one season exists beyond the base year.
		if (TappedApp.resort.lastYear > TappedApp.resort.config.getInt("leaderboardBaseYear")) {
			// initialize the year submenu
			Menu yearMenu = menu.findItem(R.id.leaderYear).getSubMenu();
			Dictionary yearDic = TappedApp.resort.buildYearOptions(TappedApp.resort.config.getInt("leaderboardBaseYear"), false);
			// Item ids run from 0 upwards and double as season offsets, with titles read from keys
			// "0", "1" and so on; onOptionsItemSelected stores the tapped id as leadSeasonOffset.
			for (int i = 0; i < yearDic.map.size(); i++)
				yearMenu.add(R.id.leaderYearList, i, 0, yearDic.getString(String.format("%d", i)));
			yearMenu.setGroupCheckable(R.id.leaderYearList, true, true);
			// The saved offset must match one of these item ids.
			yearMenu.findItem(AppPrefs.getIntWithDefault("leadSeasonOffset")).setChecked(true);
		} else
			menu.removeItem(R.id.leaderYear);

		if (LeaderboardManager.INSTANCE.userGroups.list.size() > 0) {
			// initialize the group submenu
			Menu groupMenu = menu.findItem(R.id.leaderGroup).getSubMenu();
			// "Everyone" has id 0 and each group uses its group_id, so selectedGroupId picks the
			// item to check.
			groupMenu.add(R.id.leaderGroupList, 0, 0, "Everyone");
			int numGroups = LeaderboardManager.INSTANCE.userGroups.list.size();
			for (int i = 0; i < numGroups; i++) {
				Dictionary group = (Dictionary) LeaderboardManager.INSTANCE.userGroups.get(i);
				groupMenu.add(R.id.leaderGroupList, group.getInt("group_id"), 0, group.getString("group_name"));
			}
			groupMenu.setGroupCheckable(R.id.leaderGroupList, true, true);
			groupMenu.findItem(LeaderboardManager.INSTANCE.selectedGroupId).setChecked(true);
		} else
			menu.removeItem(R.id.leaderGroup);

		// The average and maximum speed modes are dropped, and the saved mode is checked by its
		// position among the remaining items.
		Menu modeMenu = menu.findItem(R.id.leaderMode).getSubMenu();
		modeMenu.removeItem(R.id.leaderModeAvgSpeed);
		modeMenu.removeItem(R.id.leaderModeMaxSpeed);
		modeMenu.setGroupCheckable(R.id.leaderModeList, true, true);
		modeMenu.getItem(AppPrefs.getIntWithDefault("leadOrderMode")).setChecked(true);


		hostActivity.tintMenuIcons(menu);
	}


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are built in order: tabs, the span label, the date popup, and then the saved
		// state is restored.
		View theView = super.onCreateView(inflater, container, savedInstanceState);

		RelativeLayout rl = theView.findViewById(R.id.poststate);
		rl.setOnClickListener(new ShareMenuClickListener(this,0));
		intervalTabs = theView.findViewById(R.id.intervalType);
		// Only the Season tab is created here, so updateIntervalTabs finds one tab and inserts the
		// other intervals ahead of it.
		TabLayout.Tab tab = intervalTabs.newTab();
		tab.setText("Season");
		intervalTabs.addTab(tab);

		leaderTypeTabs = theView.findViewById(R.id.leaderType);
		tab = leaderTypeTabs.newTab();
		tab.setText("Vert");
		leaderTypeTabs.addTab(tab);
		tab = leaderTypeTabs.newTab();
		tab.setText("Days");
		leaderTypeTabs.addTab(tab);
		tab = leaderTypeTabs.newTab();
		tab.setText("Runs");
		leaderTypeTabs.addTab(tab);
		leaderTypeTabs.addOnTabSelectedListener(leaderTypeTabListener);
		// The first child of the tab strip (the first tab's view) gets wrap-content width and zero
		// weight, so it is not stretched to share the width.
		LinearLayout layout = (LinearLayout) ((LinearLayout) leaderTypeTabs.getChildAt(0)).getChildAt(0);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.weight = 0;
		layout.setLayoutParams(layoutParams);

		intervalSpanView = theView.findViewById(R.id.intervalSpan);
		intervalSpanView.setOnClickListener(new ShareMenuClickListener(this,1));

		groupNameView = theView.findViewById(R.id.groupName);

		labelView = theView.findViewById(R.id.textLabel);
		detailView = theView.findViewById(R.id.textDetail);

		// The popup is inflated with no parent, which is why InflateParams is suppressed.
		popupView = inflater.inflate(R.layout.popup_dates, null);

		TextView datesCaptionView = popupView.findViewById(R.id.caption);
		datesCaptionView.setVisibility(View.GONE);

		startPicker = popupView.findViewById(R.id.startPicker);
		endPicker = popupView.findViewById(R.id.endPicker);
		// The pickers are always bounded by the latest season, whatever past season is selected.
		updateSeasonRange(TappedApp.resort.lastYear);
		startPicker.setMinDate(minDate.getTime());
		startPicker.setMaxDate(maxDate.getTime());
		endPicker.setMinDate(minDate.getTime());
		endPicker.setMaxDate(maxDate.getTime());
		// Calendar.MONTH is 0-based like DatePicker.updateDate, so the saved dates pass across
		// unchanged.
		calendar.setTime(AppPrefs.getDate("leadCustomStartDate"));
		startPicker.updateDate(calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		calendar.setTime(AppPrefs.getDate("leadCustomEndDate"));
		endPicker.updateDate(calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		startPicker.setOnDateChangedListener(new StartDateChangeListener(this));

		updateInfoLabels();

		// Saved selections are restored only after the listeners and tabs exist; the interval tabs
		// are rebuilt before a saved index is selected in them.
		leaderTypeTabs.getTabAt(AppPrefs.getIntWithDefault("leadSelectedOrder")).select();
		updateIntervalTabs();
		selectIntervalTab(AppPrefs.getIntWithDefault("leadSpanMode"));
		Dictionary groupDic = LeaderboardManager.INSTANCE.findGroup(LeaderboardManager.INSTANCE.selectedGroupId);
		groupNameView.setText(groupDic==null ? null : groupDic.getString("group_name"));
		// Set only after every view has been built and restored.
		viewsReady = true;
		return theView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		final int groupId = item.getGroupId();
		// The mode is stored by item order, and the ranking type tab is reset to the first one
		// (Vert).
		if (groupId == R.id.leaderModeList) {
			AppPrefs.putInt(item.getOrder(), "leadOrderMode");
			leaderTypeTabs.getTabAt(0).select();
			item.setChecked(true);
			return true;
		} else if (groupId == R.id.leaderGroupList) {
			// Id 0 is "Everyone", which clears the group name; either choice refetches the
			// leaderboard.
			if (itemId > 0) {
				Dictionary groupDic = LeaderboardManager.INSTANCE.findGroup(itemId);
				LeaderboardManager.INSTANCE.selectedGroupId = itemId;
				groupNameView.setText(groupDic == null ? null : groupDic.getString("group_name"));
			} else {
				LeaderboardManager.INSTANCE.selectedGroupId = 0;
				groupNameView.setText(null);
			}
			LeaderboardManager.INSTANCE.fetchLeaderboard();
			item.setChecked(true);
			return true;
		} else if (groupId == R.id.leaderYearList) {
			// The item id is the season offset: the tabs are rebuilt for it, Season is selected,
			// and the span is recomputed for that season.
			AppPrefs.putInt(itemId, "leadSeasonOffset");
			updateIntervalTabs();
			selectIntervalTab(4);
			updateIntervalSpan(4, itemId);
			item.setChecked(true);
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}


	@Override
	public void tappedAt(IndexPath indexPath) {
	}

	@Override
	public String titleForFooterInSection(int section) {
		return section == 0 ? " " : null;
	}

	@Override
	public void onStart() {
		super.onStart();
		TappedApp.logScreenView("Activity", "Leaderboard");
	}

	@Override
	public void onResume() {
		super.onResume();
		showConsentAlert();
		LeaderboardManager leaderManager = LeaderboardManager.INSTANCE;
		// User group memberships are refetched when never loaded or older than one hour (3,600,000
		// ms).
		if ((leaderManager.lastRefreshed == null) || (System.currentTimeMillis() > (leaderManager.lastRefreshed.getTime() + 1000 * 60 * 60)))
			leaderManager.fetchUserGroupMemberships();
		// Leaderboard data is refetched when never loaded or older than two hours.
		if ((leaderManager.lastUpdated == null) || (System.currentTimeMillis() > (leaderManager.lastUpdated.getTime() + 1000 * 60 * 60 * 2)))
			leaderManager.fetchLeaderboard();
	}
}
