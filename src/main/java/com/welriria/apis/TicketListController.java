/*
 * Lists tickets in two sections. Section 0 is a single row that opens the create-ticket dialog,
 * and section 1 holds TicketManager's pending tickets, or one info row when there are none. Row
 * count, view type and editability all read pendingTickets live, so they shift together whenever
 * that list changes. Resuming the screen, or starting a refresh while tickets exist, queues usage
 * queries.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import app.lifts.TicketManager;
import tickets.Ticket;
import data.Dictionary;
import com.welriria.app.TappedApp;

public class TicketListController extends SectionedListFragment {

	/**
	 * Created with the fixed kind 15 and handed to the superclass's lReceiver in onCreate.
	 */
	public final ReloadReceiver receiver = new ReloadReceiver(this, 15);

	/**
	 * Built by BaseActivity.createFragment for a page whose controllerName is this class.
	 */
	public static TicketListController newInstance(Dictionary config) {
		return new TicketListController();
	}

	@Override
	public final boolean canEditItemAt(IndexPath indexPath) {
		// Only real ticket rows can be removed; the info row shown for an empty list cannot.
		if (indexPath.section == 1) {
			TicketManager ticketManager = TicketManager.getInstance();
			return ticketManager.pendingTickets.size() > 0;
		}
		return false;
	}
	@Override
	public final BaseCellHolder holderForType(int viewType) {
		// View types come from viewTypeAt: 0 is the entry row, 1 is a ticket row, and anything
		// else is the info HTML holder.
		if (viewType == 0) {
			return new TicketRowBinder(this, 0, 0);
		} else if (viewType == 1) {
			return new TicketRowBinder(this, 1, 0);
		} else {
			return new TicketWebHolder(this);
		}
	}
	@Override
	public final int numberOfRowsInSection(int section) {
		if (section == 0) {
			return 1;
		} else {
			// Example: 3 pending tickets give 3 rows, and none still give 1 row so the info text
			// has a place.
			return TicketManager.getInstance().pendingTickets.size() > 0 ? TicketManager.getInstance().pendingTickets.size() : 1;
		}
	}
	@Override
	public final int numberOfSections() {
		return 2;
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver reloads the list when Ticket.updatedAction is broadcast.
		lFilter = new IntentFilter(Ticket.updatedAction);
		lReceiver = receiver;
		// Section settings come from TicketManager's ticketsSection, the same dictionary
		// TicketWebHolder reads its info HTML from.
		configureFromDictionary(TicketManager.getInstance().ticketsSection);
		refreshEnabled(true);
	}
	@Override
	public final void removeItemAt(IndexPath indexPath) {
		Ticket item = null;
		if (indexPath.section == 1 ) {
			item = TicketManager.getInstance().pendingTickets.get(indexPath.row);
		}
		TicketManager ticketManager = TicketManager.getInstance();
		ticketManager.pendingTickets.remove(item);
		// The removal is saved before dataUpdated redraws the list.
		ticketManager.saveTickets();
		this.dataUpdated();
	}
	@Override
	public final void onResume() {
		super.onResume();
		TicketManager.getInstance().queueUsageQueries();
	}
	@Override
	public final void onStart() {
		super.onStart();
		TappedApp.logScreenView("Action", "Tickets");
	}
	@Override
	public final void startRefresh() {
		// With no tickets there is nothing to query, so the refresh ends at once.
		if (TicketManager.getInstance().pendingTickets.size() > 0) {
			TicketManager.getInstance().queueUsageQueries();
		} else {
			endRefresh();
		}
	}
	@Override
	public final void tappedAt(IndexPath indexPath) {
		if (indexPath.section == 0) {
			EnterTicketDialog dialog = new EnterTicketDialog();
			Bundle args = new Bundle();
			dialog.setArguments(args);
			args.putString("pageTitle", "Create Ticket");
			hostActivity.showDialog(dialog, "createTicket");
		} else if (indexPath.section == 1) {
			int row = indexPath.row;
			TicketCodeDialog dialog = new TicketCodeDialog();
			Bundle args = new Bundle();
			dialog.setArguments(args);
			args.putString("pageTitle", "Ticket");
			// The tapped row index is passed as ticketID.
			args.putInt("ticketID", row);
			hostActivity.showFragmentDialog(dialog, "showTicket");
		}
	}
	@Override
	public final String titleForHeaderInSection(int section) {
		if (section == 1) {
			return "Saved Tickets";
		}
		return null;
	}
	@Override
	public final int viewTypeAt(IndexPath indexPath) {
		if (indexPath.section == 1) {
			// Type 2 marks the info row shown when no tickets are saved.
			return TicketManager.getInstance().pendingTickets.size() > 0 ? 1 : 2;
		} else {
			return 0;
		}
	}

}
