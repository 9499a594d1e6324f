// Stand-in for androidx.appcompat.widget.ToolbarWidgetWrapper: holds the toolbar.
package androidx.appcompat.widget;

public final class ToolbarWidgetWrapper {
    public Toolbar mToolbar;
}
