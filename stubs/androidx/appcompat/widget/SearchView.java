// Stand-in for androidx.appcompat.widget.SearchView, on the framework SearchView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends the framework SearchView, while AppCompat's extends LinearLayoutCompat.
 */
public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The query field answers to the app's id search_src_text, as AppCompat's own layout names it.
        View query = findViewById(context.getResources().getIdentifier("search_src_text", "id", "android"));
        int appId = context.getResources().getIdentifier("search_src_text", "id", context.getPackageName());
        if (query != null && appId != 0) query.setId(appId);
    }
}
