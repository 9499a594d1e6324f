/*
 * Flattens a SectionedListFragment's sections into the flat list of positions a RecyclerView
 * needs: an optional table header, then, for each section, an optional header, its rows and an
 * optional footer. computeLayout reads the controller's flags and row counts and caches them, so
 * changes in the controller go unseen until it runs again; the constructor runs it once.
 * indexPathAt maps a position to a section and row, using negative rows as header and footer
 * markers that getItemViewType passes on as view types, and positionOf maps the other way.
 * Creating and binding holders for ordinary rows is left to the controller.
 */
package com.welriria.apis;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welriria.JAYPEAK.R;

public final class SectionedAdapter extends RecyclerView.Adapter {
    public final SectionedListFragment controller;
    public int headerCount;
    /**
     * A single IndexPath reused by every indexPathAt call; each call overwrites it, so a result
     * must be read before the next lookup.
     */
    public final IndexPath indexPath = new IndexPath();
    public int itemCount;
    public int sectionHeaderCount;
    public int footerCount;
    /**
     * Rows per section as captured by the last computeLayout.
     */
    public Integer[] rowCounts;

    public SectionedAdapter(SectionedListFragment controller) {
        this.controller = controller;
        computeLayout();
        mObservable.notifyChanged();
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when rows are added or removed
        // above it.
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        int typeIndex = indexPathAt(position).row;
        // indexPathAt fills the shared indexPath field, which is then passed to the controller for
        // ordinary rows; a negative marker row is used directly as the view type.
        return typeIndex < 0 ? typeIndex : controller.viewTypeAt(indexPath);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseCellHolder) holder).bind(indexPathAt(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        BaseCellHolder holder = null;
        // Non-negative types come from the controller; negative ones are the marker values written
        // by indexPathAt.
        if (viewType >= 0) {
            holder = controller.holderForType(viewType);
        } else if (viewType == SectionedListFragment.SECTIONHEADER) {
            if (controller.collapsible) {
                holder = new HeaderRowHolder(this, 0);
            } else {
                int id = controller.isGrouped ? R.layout.listheader_sectioned_grouped : R.layout.listheader_sectioned;
                // Header holders pass 1 as the last argument and footer holders pass 0.
                holder = new SectionTitleHolder(this, (TextView)controller.vInflater.inflate(id, controller.recyclerView, false),1);
            }
        } else if (viewType == SectionedListFragment.EMPTYSECTIONHEADER) {
            holder = new SectionTitleHolder(this, (TextView)controller.vInflater.inflate(R.layout.listheader_empty, controller.recyclerView, false),1);
        } else if (viewType == SectionedListFragment.SECTIONFOOTER) {
            int id = controller.isGrouped ? R.layout.listfooter_sectioned_grouped : R.layout.listfooter_sectioned;
            holder = new SectionTitleHolder(this, (TextView) controller.vInflater.inflate(id, controller.recyclerView, false), 0);
        } else if (viewType == SectionedListFragment.EMPTYSECTIONFOOTER) {
            // Empty footers reuse the empty header layout.
            holder = new SectionTitleHolder(this, (TextView)controller.vInflater.inflate(R.layout.listheader_empty, controller.recyclerView, false), 0);
        } else if (viewType == SectionedListFragment.TABLEHEADER) holder = new HeaderRowHolder(this, 1);
        return holder;
    }

    public final void computeLayout() {
        // Each flag gives 0 or 1 slot: one table header for the whole list, and one header and one
        // footer for each section.
        headerCount = controller.tableHeaderEnabled ? 1 : 0;
        sectionHeaderCount = controller.headersEnabled ? 1 : 0;
        footerCount = controller.footersEnabled ? 1 : 0;
        itemCount = headerCount;
        rowCounts = new Integer[controller.numberOfSections()];
        int i = 0;
        while (true) {
            Integer[] iArr = rowCounts;
            if (i >= iArr.length) {
                return;
            }
            iArr[i] = controller.numberOfRowsInSection(i);
            // Example: with the table header and section headers on, footers off, and sections of
            // 5 and 2 rows, the total is 1 + (1 + 5) + (1 + 2) = 10 items.
            itemCount = itemCount + sectionHeaderCount + rowCounts[i] + footerCount;
            i++;
        }
    }

    public final int positionOf(IndexPath indexPath) {
        // offset starts past the table header and the first section's header; each skipped section
        // adds its rows, its footer and the next section's header. With the layout above, section
        // 1 row 0 maps to 1 + 1 + 5 + 0 + 1 = 8.
        int offset = headerCount + sectionHeaderCount;
        for (int s = 0; s < rowCounts.length; s++) {
            if (s != indexPath.section) {
                offset = offset + rowCounts[s] + footerCount + sectionHeaderCount;
            } else if (rowCounts[s] > indexPath.row) {
                return offset + indexPath.row;
            } else {
                throw new ArrayIndexOutOfBoundsException(offset);
            }
        }
        throw new ArrayIndexOutOfBoundsException(offset);
    }

    // Negative rows mark the table header (-6), section headers (-2, -3) and section footers (-4, -5).
    public final IndexPath indexPathAt(int position) {
        int offset = headerCount;
        // The scan starts again from section 0 on every call, so each lookup costs time linear in
        // the number of sections.
        indexPath.section = 0;
        if (position == 0 && headerCount > 0) {
            indexPath.row = SectionedListFragment.TABLEHEADER;
            return indexPath;
        }
        for (; indexPath.section < rowCounts.length; indexPath.section++) {
            if (sectionHeaderCount > 0) {
                if (offset == position) {
                    String header = controller.titleForHeaderInSection(indexPath.section);
                    // A null title always gives the empty header. For section 0, an empty title
                    // also gives the empty header unless showFirstHeader is set; other sections
                    // show their title even when it is empty.
                    if (header != null && (indexPath.section != 0 || controller.showFirstHeader || header.length() != 0)) {
                        indexPath.row = SectionedListFragment.SECTIONHEADER;
                    } else {
                        indexPath.row = SectionedListFragment.EMPTYSECTIONHEADER;
                    }

                    return indexPath;
                }
                offset += sectionHeaderCount;
            }
            // The position falls within this section's rows. With the layout above, position 8
            // reaches section 1 at offset 8 and gives row 0.
            if (rowCounts[indexPath.section] + offset > position) {
                indexPath.row = position - offset;
                return indexPath;
            }
            offset += rowCounts[indexPath.section];
            if (footerCount > 0) {
                if (offset == position) {
                    // The footer kind depends only on whether the controller returns a null title.
                    if (controller.titleForFooterInSection(indexPath.section) == null) {
                        indexPath.row = SectionedListFragment.EMPTYSECTIONFOOTER;
                    } else {
                        indexPath.row = SectionedListFragment.SECTIONFOOTER;
                    }
                    return indexPath;
                }
                offset += footerCount;
            }
        }
        // Any position past the last section's footer throws.
        throw new ArrayIndexOutOfBoundsException(offset);
    }
}
