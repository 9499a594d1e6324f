/*
 * Renders one row of a conditions table as HTML. In mode 0 it wraps the loader's bulletin HTML in
 * a "bulletin" paragraph. In any other mode it reads the "displayKey" of the row's section and
 * loads the "value" stored under that key in the loader's values.
 */
package com.welriria.apis;

import app.lifts.ConditionsLoader;
import data.Dictionary;

public final class ConditionsRowRenderer extends WebTextHolder {

    public int mode;
    public final ConditionsViewController conditionsController;

    public ConditionsRowRenderer(ConditionsViewController controller, int mode) {
        super(controller);
        this.mode = mode;
        this.conditionsController = controller;
    }

    // Any mode other than 1 renders the bulletin.
    public ConditionsRowRenderer(ConditionsViewController controller, int mode, int ignored) {
        this(controller, mode == 1 ? 1 : 0);
    }

    @Override
    public final void bind(IndexPath indexPath) {
        String displayKey;
        switch (this.mode) {
            case 0:
                loadHtml("<p class=\"bulletin\">" + ConditionsLoader.getInstance().bulletinHtml() + "</p>");
                break;
            default:
                // The section index alone picks the entry, so every row in a section shows the
                // same value. When the key has no entry or no "value", no loadHtml call is made.
                displayKey = ((Dictionary) this.conditionsController.sections.objectAtIndex(indexPath.section)).stringForKey("displayKey");
                ConditionsLoader loader = ConditionsLoader.getInstance();
                Dictionary resortValues = loader.values.dictionaryForKey(displayKey);
                String value = resortValues != null ? resortValues.stringForKey("value") : null;
                if (value != null) {
                    loadHtml(value);
                }
                break;
        }
    }
}
