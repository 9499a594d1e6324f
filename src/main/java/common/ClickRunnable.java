/*
 * Receives broadcasts for one owner. The kind chosen at construction decides whether the owner is
 * treated as a HomeCell or as a ConditionsLoader. For a loader, the open-lift, open-trail and
 * groomed-trail counts are copied into the conditions fields that take them, and
 * CONDITIONS_UPDATED is broadcast only when at least one field was written.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriria.app.TappedApp;
import com.welriria.cells.HomeCell;

import app.lifts.ConditionsLoader;
import app.lifts.LiftStatusLoader;
import app.lifts.TrailStatusManager;
import data.ConfigItem;
import data.Dictionary;
import data.NumberValue;

/**
 * Kind 10: lifts or trails were updated, so ConditionsLoader's open and groomed counts are
 * recomputed. Kind 15: a home cell updates itself from the intent.
 */
public final class ClickRunnable extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public ClickRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every kind other than 15 takes the loader path and casts the owner to ConditionsLoader.
        if (kind == 15) {
            ((HomeCell) owner).update(intent);
            return;
        }
        ConditionsLoader loader = (ConditionsLoader) owner;
        // While a round is loading, checkComplete fills the counts at its end.
        if (loader.liftsAndTrails == null || loader.loading)
            return;
        boolean changed = updateCount(loader.liftsAndTrails.getDictionary("liftsOpen"), LiftStatusLoader.openLiftCount);
        // Uses |= rather than ||, so all three counts are written even after the first one changes
        // something.
        changed |= updateCount(loader.liftsAndTrails.getDictionary("trailsOpen"), TrailStatusManager.getInstance().openCount);
        changed |= updateCount(loader.liftsAndTrails.getDictionary("trailsGroomed"), TrailStatusManager.getInstance().groomedCount);
        if (changed)
            TappedApp.broadcastAction(ConditionsLoader.CONDITIONS_UPDATED);
    }

    /**
     * A count is written, as checkComplete writes it, only into a field with a source. Feed values
     * are text, so a field that holds a number got it from an earlier count and is replaced.
     */
    static boolean updateCount(Dictionary field, NumberValue count) {
        // A missing field, or one without a "sourceKey" entry, is left alone.
        if (field == null || !field.map.containsKey("sourceKey"))
            return false;
        ConfigItem value = field.get("value");
        if (value != null && !(value instanceof NumberValue))
            return false;
        // put stores a NumberValue as it is, so the field holds the count object itself. A null
        // count removes "value", and the method still reports a change.
        field.putValue(count, "value");
        return true;
    }
}
