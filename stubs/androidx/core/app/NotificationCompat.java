// Stand-in for androidx.core.app.NotificationCompat.Builder, on Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationCompat {
    public static final class Builder {
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        private final Context context;
        private final String channelId;
        private boolean autoCancel;
        /** Holds the small icon and ticker text. */
        public final Notification mNotification = new Notification();
        public IconCompat mLargeIcon;
        public int mColor;
        public CharSequence mContentTitle, mContentText;
        public int mPriority;
        public String mCategory;
        public PendingIntent mContentIntent;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
            mNotification.when = System.currentTimeMillis();
        }

        /** Cuts overlong text, as notifications do. */
        public static CharSequence limitCharSequenceLength(CharSequence text) {
            return text != null && text.length() > MAX_CHARSEQUENCE_LENGTH ? text.subSequence(0, MAX_CHARSEQUENCE_LENGTH) : text;
        }

        public Builder setAutoCancel(boolean cancel) {
            autoCancel = cancel;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setWhen(mNotification.when)
                    .setSmallIcon(mNotification.icon)
                    .setTicker(mNotification.tickerText)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setContentIntent(mContentIntent)
                    .setColor(mColor)
                    .setCategory(mCategory)
                    .setPriority(mPriority)
                    .setAutoCancel(autoCancel);
            if (mLargeIcon != null) builder.setLargeIcon(mLargeIcon.toIcon(context));
            return builder.build();
        }
    }
}
