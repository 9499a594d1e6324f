/*
 * A list cell whose HTML is chosen by mode: in MODE_INFO it shows the tickets info text, and in
 * MODE_ACCESS it shows the TrailListController dictionary entry named by the visible key at the
 * bound row. Each typed constructor picks the mode from its fragment class.
 */
package com.welriria.apis;

import app.lifts.TicketManager;

public final class TicketWebHolder extends WebTextHolder {
	public int mode;
	public final SectionedListFragment owner;
	public TicketWebHolder(SectionedListFragment fragment, int newMode) {
		super(fragment);
		mode = newMode;
		owner = fragment;
	}
	public TicketWebHolder(TicketListController fragment) {
		this(fragment, MODE_INFO);
	}
	public TicketWebHolder(TrailListController fragment) {
		this(fragment, MODE_ACCESS);
	}
	@Override
	public final void bind(IndexPath indexPath) {
		switch (mode) {
		case MODE_INFO: {
			loadHtml(TicketManager.getInstance().ticketsSection.getString("info"));
			break;
		}
		default: {
			TrailListController fragment = (TrailListController) owner;
			String key = (String) fragment.visibleKeys.get(indexPath.row);
			loadHtml(fragment.dictionary.getString(key));
		}
		}
	}
	static final int MODE_INFO = 0, MODE_ACCESS = 1; 
}
