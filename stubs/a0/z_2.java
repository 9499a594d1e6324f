// Stand-in for androidx.core.app.NotificationCompat.Builder under its obfuscated name, on Notification.Builder.
package a0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.graphics.drawable.IconCompat;

public final class z_2 {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    private boolean autoCancel;
    /** Holds the small icon and ticker text. */
    public final Notification v = new Notification();
    /** The large icon. */
    public IconCompat h;
    /** The accent colour. */
    public int r;
    /** Title and text. */
    public CharSequence e, f;
    /** The priority. */
    public int j;
    /** The category. */
    public String p;
    /** The content intent. */
    public PendingIntent g;

    public z_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        v.when = System.currentTimeMillis();
    }

    /** Cuts overlong text, as notifications do. */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > MAX_CHARSEQUENCE_LENGTH ? text.subSequence(0, MAX_CHARSEQUENCE_LENGTH) : text;
    }

    /** setAutoCancel. */
    public z_2 c(boolean cancel) {
        autoCancel = cancel;
        return this;
    }

    /** build. */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setWhen(v.when)
                .setSmallIcon(v.icon)
                .setTicker(v.tickerText)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setColor(r)
                .setCategory(p)
                .setPriority(j)
                .setAutoCancel(autoCancel);
        if (h != null) builder.setLargeIcon(h.toIcon(context));
        return builder.build();
    }
}
