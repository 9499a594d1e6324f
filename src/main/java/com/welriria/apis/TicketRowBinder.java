/*
 * Binds one row of the ticket list. Mode 0 is a fixed row for creating a ticket from a code. Any
 * other mode shows a pending ticket from TicketManager with its title, optional note, code and
 * status-dependent detail text.
 */
package com.welriria.apis;

import android.widget.TextView;

import app.lifts.TicketManager;
import tickets.Ticket;

public final class TicketRowBinder extends SubtitleRowHolder {

    public final TicketListController owner;
    public int mode;

    public TicketRowBinder(TicketListController owner, int mode) {
        super(owner);
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * flags is unused; mode 1 stays 1 and every other value becomes 0.
     */
    public TicketRowBinder(TicketListController owner, int mode, int flags) {
        this(owner, mode == 1 ? 1 : 0);
    }

    @Override
    public void bind(IndexPath indexPath) {
        TextView titleView = titleText;
        TextView detailView = detailText;

        switch (mode) {
            case 0:
                titleView.setText("Create Ticket From Ticket Code");
                detailView.setText("");
                break;
            default:
                Ticket ticket;
                // Rows in section 1 index into pendingTickets by row number, so the row must fall
                // within that list.
                if (indexPath.section == 1)
                    ticket = TicketManager.getInstance().pendingTickets.get(indexPath.row);
                else
                    ticket = null;
                String note = ticket.note;
                String ticketNum = ticket.code;
                // The first line holds the ticket title; the second holds the note, when present,
                // and then the code in brackets.
                if (note != null)
                    titleView.setText(String.format("%s\n%s [%s]", ticket.title(), note, ticketNum));
                else
                    titleView.setText(String.format("%s\n[%s]", ticket.title(), ticketNum));

                // Only ACTIVE tickets enable the row's action and show the tap hint.
                if (ticket.status.equals("ACTIVE")) {
                    detailView.setText(String.format("%s\nTap to open your Direct-To-Lift code", ticket.subtitle()));
                    setActionEnabled(true);
                } else {
                    detailView.setText(ticket.subtitle());
                    setActionEnabled(false);
                }
                break;
        }
    }
}
