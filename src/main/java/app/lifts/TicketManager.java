/*
 * Keeps the user's lift tickets in memory and in the preferences, and talks to the tickets service
 * through TicketCallback. redeemTicket posts a code together with the device id. queueUsageQueries
 * sends one status request per saved ticket and counts the outstanding ones in pendingQueries.
 * Each reply is parsed on the callback thread and handed to onAnswer on the main thread. There a
 * status reply updates its ticket and the last one saves and broadcasts, while a redeem reply adds
 * the ticket, replaces any entry with the same code and opens the ticket list.
 */
package app.lifts;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.TicketListController;
import com.welriria.app.TappedApp;

import okhttp3.Call;
import data.Dictionary;
import data.DictionaryList;
import okhttp3.Response;
import okhttp3.Callback;
import tickets.Ticket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's lift tickets: a code is redeemed with the tickets service, the tickets are kept in
 * the preferences, and their status is asked for again when the list shows. Every change is
 * broadcast as Ticket.updatedAction.
 */
public final class TicketManager {
    public static final String apiUrl = "https://tickets.example/api/v1/tickets/";
    public static TicketManager instance;

    /**
     * Every saved ticket in insertion order; a redeemed code replaces its older entry and moves to
     * the end.
     */
    public final List<Ticket> pendingTickets = new ArrayList<>();
    /** The tickets page of MasterViews (list settings and its "info" HTML), or empty. */
    public Dictionary ticketsSection = new Dictionary();
    /** Status answers still awaited. */
    public int pendingQueries;

    public TicketManager() {
        DictionaryList saved = (DictionaryList) AppPrefs.getXmlDocument("tickets");
        if (saved != null) {
            for (Dictionary data : saved.items)
                pendingTickets.add(new Ticket(data));
        }
        // Both lists are searched, and the last matching page found is kept, so a match in
        // viewItems takes precedence over one in barItems.
        for (String key : new String[]{"barItems", "viewItems"}) {
            DictionaryList pages = TappedApp.resort.masterViews.getList(key);
            if (pages != null) {
                for (Dictionary page : pages.items) {
                    if ("TicketListController".equals(page.getString("controllerName")))
                        ticketsSection = page;
                }
            }
        }
    }

    public static TicketManager getInstance() {
        if (instance == null)
            instance = new TicketManager();
        return instance;
    }

    /**
     * Saves each ticket's data dictionary as a list under "tickets", the key the constructor reads
     * back.
     */
    public void saveTickets() {
        DictionaryList list = new DictionaryList(pendingTickets.size());
        for (Ticket ticket : pendingTickets)
            list.add(ticket.data);
        AppPrefs.putXmlDocument(list, "tickets");
    }

    /** Redeems a ticket code; the new ticket joins the list, which then shows. */
    public void redeemTicket(String code) {
        // Blank or whitespace-only codes are rejected before any request; after this check the
        // trimmed code is what gets sent and reported.
        if (code == null || code.trim().length() == 0) {
            TappedApp.showWarningAlert("No Ticket Code", "Please enter the code printed on your ticket.");
            return;
        }
        Dictionary body = new Dictionary();
        // put takes the value first and the key second: the device id goes out under "device_id".
        body.put(TappedApp.deviceId, "device_id");
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // The code is URL-encoded into the path, so "AB 12" is sent as AB%2012/redeem.
        builder.url(apiUrl + Uri.encode(code.trim()) + "/redeem");
        builder.method("POST", okhttp3.RequestBody.create(AppUtils.toJson(body), okhttp3.MediaType.parse("application/json; charset=utf-8")));
        // A null ticket is what marks this reply as a redemption in onAnswer.
        RemoteDataCache.executeRequest(builder.build(), new TicketCallback(this, code.trim(), null));
        TappedApp.showSpinner("");
    }

    /** Asks for the status of every saved ticket, unless a round is still running. */
    public void queueUsageQueries() {
        // A new round waits until every answer of the running round is in and the counter is back
        // at zero.
        if (pendingQueries > 0)
            return;
        // With nothing to query, listeners are still told, so they react the same way as after a
        // finished round.
        if (pendingTickets.isEmpty()) {
            TappedApp.broadcastAction(Ticket.updatedAction);
            return;
        }
        // Set to the full count before the first request is queued.
        pendingQueries = pendingTickets.size();
        for (Ticket ticket : pendingTickets) {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(apiUrl + Uri.encode(ticket.code));
            RemoteDataCache.executeRequest(builder.build(), new TicketCallback(this, ticket.code, ticket));
        }
    }

    /** On the main thread: a redeem answer (ticket null) or a status answer for ticket. */
    final void onAnswer(String code, Ticket ticket, int status, Dictionary answer) {
        // Only a reply holding a "ticket" dictionary counts as success; a network failure,
        // unparseable JSON or an error body all give null here.
        Dictionary data = answer != null ? answer.getDictionary("ticket") : null;
        if (ticket != null) {
            // A failed status answer leaves its ticket unchanged but still counts down.
            if (data != null)
                ticket.update(data);
            // With 3 tickets, the third answer takes the counter from 1 to 0 and causes the one
            // save and broadcast of the round; the reset keeps it from going below zero.
            if (--pendingQueries <= 0) {
                pendingQueries = 0;
                saveTickets();
                TappedApp.broadcastAction(Ticket.updatedAction);
            }
            return;
        }
        // Only redeem answers reach this point, so this pairs with the showSpinner call in
        // redeemTicket.
        TappedApp.showSpinner(null);
        if (data == null) {
            // Status -1 comes from onFailure, meaning no reply arrived; other statuses show the
            // service's "error" text when it has one.
            if (status == 404)
                TappedApp.showWarningAlert("Ticket Not Found", String.format("No ticket has the code %s.", code));
            else if (status < 0)
                TappedApp.showNoInternetAlert("Cannot redeem the ticket");
            else
                TappedApp.showWarningAlert("Ticket Error", answer != null && answer.getString("error") != null ? answer.getString("error") : "The ticket could not be redeemed.");
            return;
        }
        Ticket redeemed = new Ticket(data);
        // The loop walks backwards so that removals do not shift indexes still to be visited;
        // every older entry with the same code is dropped.
        for (int i = pendingTickets.size() - 1; i >= 0; i--) {
            if (redeemed.code.equals(pendingTickets.get(i).code))
                pendingTickets.remove(i);
        }
        pendingTickets.add(redeemed);
        saveTickets();
        TappedApp.broadcastAction(Ticket.updatedAction);
        // The list is pushed only when it is not already the fragment in the container, so the
        // screen is not stacked twice.
        if (TappedApp.currentActivity != null) {
            Fragment shown = TappedApp.currentActivity.fragmentManager.findFragmentById(R.id.fragmentContainer);
            if (!(shown instanceof TicketListController))
                TappedApp.currentActivity.pushFragment(TicketListController.newInstance(ticketsSection));
        }
    }

    /** An answer of the tickets service, handed to onAnswer on the main thread (status -1: no answer). */
    static final class TicketCallback implements Callback {
        final TicketManager manager;
        final String code;
        final Ticket ticket;

        TicketCallback(TicketManager manager, String code, Ticket ticket) {
            this.manager = manager;
            this.code = code;
            this.ticket = ticket;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // The network failed: status -1 with no answer, posted so that onAnswer runs on the
            // main thread.
            TappedApp.mainHandler.post(() -> manager.onAnswer(code, ticket, -1, null));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read on the callback thread; a body that is not a JSON object leaves
            // answer null, since the cast fails inside the try, while the status is still passed
            // on.
            String text = response.body().string();
            Dictionary answer;
            try {
                answer = (Dictionary) AppUtils.parseJson(text);
            } catch (Exception e) {
                answer = null;
            }
            int status = response.code();
            // A final copy of answer so the lambda can capture it.
            Dictionary result = answer;
            TappedApp.mainHandler.post(() -> manager.onAnswer(code, ticket, status, result));
        }
    }
}
