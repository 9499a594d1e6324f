/*
 * Wraps the service's Dictionary for one ticket. Five string fields are copied out for direct
 * reads, while type, description and valid_until are read from data on each call. update merges a
 * newer answer and copies the five fields again, so the fields match data after every update.
 */
package tickets;

import com.welriria.app.TappedApp;

import data.Dictionary;

/**
 * A redeemed lift ticket as the tickets service describes it: code, serial (shown as the code
 * image), status (ACTIVE or EXPIRED), type, description, owner, note and valid_until.
 */
public final class Ticket {
    /**
     * Broadcast action name, prefixed with the package name.
     */
    public static final String updatedAction = TappedApp.packageName + ".ticketsUpdated";

    /** Everything the service told about the ticket; saved with the list. */
    public final Dictionary data;
    public String note, code, status, serial, owner;

    public Ticket(Dictionary data) {
        this.data = data;
        update(null);
    }

    /** Takes in a newer answer of the service; null only rereads the fields. */
    public void update(Dictionary answer) {
        if (answer != null)
            data.map.putAll(answer.map);
        note = data.getString("note");
        code = data.getString("code");
        status = data.getString("status");
        serial = data.getString("serial");
        owner = data.getString("owner");
    }

    public String getType() {
        String type = data.getString("type");
        return type != null ? type : "Ticket";
    }

    public String getDescription() {
        return data.getString("description");
    }

    public String title() {
        return getType();
    }

    /** Status and validity, e.g. "Active: valid until 2025-03-01". */
    public String subtitle() {
        // Any other status is shown as it stands; a missing one prints as "null" through
        // String.valueOf.
        String state = "ACTIVE".equals(status) ? "Active" : "EXPIRED".equals(status) ? "Expired" : String.valueOf(status);
        String validUntil = data.getString("valid_until");
        // Without valid_until only the state is shown, e.g. "Expired".
        return validUntil != null ? String.format("%s: valid until %s", state, validUntil) : state;
    }
}
