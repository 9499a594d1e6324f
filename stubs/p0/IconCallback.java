// Stand-in for androidx.core.view.ContentInfoCompat.Compat under another name.
package p0;

import android.content.ClipData;
import android.view.ContentInfo;

public interface IconCallback {
    ClipData getClip();

    int getSource();

    int getFlags();

    ContentInfo getWrapped();
}
