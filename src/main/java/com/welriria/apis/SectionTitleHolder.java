/*
 * Binds a plain TextView row as a section footer when tableType is 0 and as a section header for
 * any other value, taking the title from the adapter's controller by section.
 */
package com.welriria.apis;

import android.widget.TextView;

public final class SectionTitleHolder extends BaseCellHolder {
    public final int tableType;
    public final TextView textView;
    public final SectionedAdapter adapter;

    public SectionTitleHolder(SectionedAdapter list, TextView view, int type) {
        super(list.controller, view);
        tableType = type;
        if (tableType != 1) {
            adapter = list;
            textView = view;
            // The title view is disabled in both modes, so the row is not interactive.
            view.setEnabled(false);
        }
        else {
            adapter = list;
            textView = view;
            view.setEnabled(false);
        }
    }

    @Override
    public final void bind(IndexPath index) {
        switch (tableType) {
            case 0: {
                String title = adapter.controller.titleForFooterInSection(index.section);
                textView.setText(title);
                break;
            }
            default: {
                String title = adapter.controller.titleForHeaderInSection(index.section);
                textView.setText(title);
            }
        }
    }
}
