/*
 * Renders a contact's opening hours, or its free-form detail, as HTML inside a web text row. The
 * contact controller's viewTypeAt and holderForType choose the mode, and bind looks up the contact
 * by section and passes one string to loadHtml. Mode 0 builds a div table of the week, and mode 1
 * loads the contact's z_detail value unchanged.
 */
package com.welriria.apis;

import app.lifts.ContactsManager;
import app.lifts.AppUtils;

import data.Dictionary;
import data.DictionaryList;

import java.util.Iterator;

public final class HoursCellHolder extends WebTextHolder {
    public final ContactDetailController contactController;
    public int mode;

    public HoursCellHolder(ContactDetailController controller, int requestedMode, int unused) {
        // Any requested mode other than 1 becomes 0, so a request of 2 gives the hours table. The
        // third argument is not used.
        this(controller, requestedMode != 1 ? 0 : 1);
    }

    @Override
    public final void bind(IndexPath indexPath) {
        int mode = this.mode;
        ContactDetailController controller = this.contactController;
        String format = null;
        switch (mode) {
            case 0:
                Dictionary contact = (Dictionary) controller.data.objectAt(indexPath.section);
                ContactsManager.getInstance();
                // When hoursAreActive is false, format stays null and loadHtml receives null.
                if (contact.boolForKey("hoursAreActive")) {
                    DictionaryList hours = (DictionaryList) contact.objectForKey("hoursOfOperation");
                    StringBuilder sb = new StringBuilder(100);
                    sb.append("<div class=\"rTable\">");
                    // The day index also indexes ContactsManager.DAY_NAMES, so the hours list must
                    // not be longer than that array.
                    for (int day = 0; day < hours.items.size(); day++) {
                        Dictionary dayHours = (Dictionary) hours.objectAt(day);
                        sb.append(String.format("<div class=\"rTableRow\"><div class=\"rTableCell\">%s</div><div class=\"rTableCell\"><i>%s</i></div></div>", new Object[]{ContactsManager.DAY_NAMES[day], ContactsManager.formatHours(dayHours)}));
                        // Extra ranges are listed only for open days. Each extra range is a row
                        // with a blank day cell and the formatted open and close times joined by
                        // an en dash.
                        if (dayHours.boolForKey("isOpen") && dayHours.objectForKey("additionalHours") != null) {
                            Iterator it = dayHours.arrayForKey("additionalHours").items.iterator();
                            while (it.hasNext()) {
                                Dictionary dictionary = (Dictionary) it.next();
                                sb.append(String.format("<div class=\"rTableRow\"><div class=\"rTableCell\">%s</div><div class=\"rTableCell\"><i>%s</i></div></div>", new Object[]{"", String.format("%s\u2013%s", new Object[]{AppUtils.formatTime(dictionary.stringForKey("open")), AppUtils.formatTime(dictionary.stringForKey("close"))})}));
                            }
                        }
                    }
                    sb.append("</div>");
                    format = sb.toString();
                }
                loadHtml(format);
                return;
            default:
                loadHtml(((Dictionary) controller.data.objectAt(indexPath.section)).stringForKey("z_detail"));
                return;
        }
    }

    public HoursCellHolder(ContactDetailController controller, int mode) {
        super(controller);
        this.mode = mode;
        this.contactController = controller;
    }
}
