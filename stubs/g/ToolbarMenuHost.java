// Stand-in for the menu side of androidx.appcompat.app.ToolbarActionBar: its toolbar and window callback.
package g;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public class ToolbarMenuHost {
    public ToolbarWrapper toolbarWrapper;
    public Window.Callback windowCallback;

    /** Stand-in for ToolbarWidgetWrapper: holds the toolbar. */
    public static final class ToolbarWrapper {
        public Toolbar toolbar;
    }
}
