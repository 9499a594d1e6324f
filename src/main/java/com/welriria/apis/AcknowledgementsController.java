/*
 * Shows the bundled acknowledgements as a single-section list and opens each entry's license on
 * demand. onCreate loads the list from the "Acknowledgements" JSON and prunes it, and row counts
 * come straight from its size. Tapping a row's accessory builds an HTML page from the entry and
 * pushes it in a WebViewController. Plain row taps do nothing.
 */
package com.welriria.apis;

import android.os.Bundle;

import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import app.lifts.AppUtils;
import app.lifts.EventLoader;

public class AcknowledgementsController extends SectionedListFragment {
    public DictionaryList acknowledgements;

    @Override
    public final int numberOfSections() {
        return 1;
    }

    @Override
    public final int numberOfRowsInSection(final int section) {
        return acknowledgements.items.size();
    }

    @Override
    public final BaseCellHolder holderForType(final int itemType) {
        return new MultiTypeRowHolder(this);
    }

    @Override
    public final void tappedAt(final IndexPath indexPath) {
    }

    @Override
    public final void tappedAccessoryAt(final IndexPath indexPath) {
        final Dictionary acknowledgement = (Dictionary)acknowledgements.get(indexPath.row);
        // For example, licenseType "MIT" reads the asset "license/MIT.txt".
        final String path = "license/" + acknowledgement.get("licenseType") + ".txt";
        final String license = AppUtils.readAssetText(path);
        final WebViewController controller = WebViewController.newInstanceWithString(acknowledgement.get("copyright") + license + "<p>" + acknowledgement.get("url"), acknowledgement.getString("name"));
        hostActivity.pushFragment(controller);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acknowledgements = (DictionaryList)AppUtils.loadJson(null, "Acknowledgements");
        // drop the ical4k entry when no ICS event type is configured
        int i = acknowledgements.items.size();
        // Walking backward keeps the indices of unvisited entries valid after a removal.
        while (--i >= 0) {
            // Any exception, such as an entry that is not a Dictionary or has no name, is
            // swallowed, and that entry is kept.
            try {
                final Dictionary dictionary = (Dictionary)acknowledgements.get(i);
                if (dictionary.getString("name").equals("ical4k") && EventLoader.getInstance().root.getString("eventTypeICS") == null)
                    acknowledgements.remove(i);
            } catch (Exception e) {}
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // This runs on every start, so returning to the screen logs another view.
        TappedApp.logScreenView("Action", args.getString("pageTitle"));
    }
}
