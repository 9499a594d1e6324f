/*
 * Converts each ShortcutInfoCompat with toShortcutInfo and hands the whole list to
 * ShortcutManager.setDynamicShortcuts, which replaces the dynamic shortcuts as a set, so an empty
 * array clears them.
 */
package tasks;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.core.content.pm.ShortcutInfoCompat;

import com.welriria.app.TappedApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 8: publishes the given shortcuts as the app's dynamic shortcuts, replacing the earlier ones
 * (TappedApp.setDynamicShortcuts runs it off the main thread).
 */
public final class ShortcutPublisher implements Runnable {
    public final ShortcutInfoCompat[] records;
    public final int kind;

    public ShortcutPublisher(ShortcutInfoCompat[] records, int kind) {
        this.records = records;
        this.kind = kind;
    }

    @Override
    public final void run() {
        List<ShortcutInfo> shortcuts = new ArrayList<>(records.length);
        for (ShortcutInfoCompat record : records)
            shortcuts.add(record.toShortcutInfo());
        ShortcutManager manager = TappedApp.appContext.getSystemService(ShortcutManager.class);
        // getSystemService may return null; in that case nothing is published and no error is
        // reported.
        if (manager != null)
            manager.setDynamicShortcuts(shortcuts);
    }
}
