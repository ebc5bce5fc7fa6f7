// Stand-in: obfuscated name of support library 28.0.0 NotificationCompat; maps the called members.
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class ak extends NotificationCompat {

    /** NotificationCompat.Builder */
    public static class d extends NotificationCompat.Builder {
        @SuppressWarnings("deprecation")
        public d(Context context) { super(context); }

        /** setContentTitle */
        public d a(CharSequence title) { setContentTitle(title); return this; }
        /** setContentText */
        public d b(CharSequence text) { setContentText(text); return this; }
        /** setSubText */
        public d c(CharSequence text) { setSubText(text); return this; }
        /** setTicker */
        public d d(CharSequence tickerText) { setTicker(tickerText); return this; }
        /** setSmallIcon */
        public d a(int icon) { setSmallIcon(icon); return this; }
        /** setPriority */
        public d b(int priority) { setPriority(priority); return this; }
        /** setLargeIcon */
        public d a(Bitmap icon) { setLargeIcon(icon); return this; }
        /** setSound */
        public d a(Uri sound) { setSound(sound); return this; }
        /** setAutoCancel */
        public d a(boolean autoCancel) { setAutoCancel(autoCancel); return this; }
        /** setContentIntent */
        public d a(PendingIntent intent) { setContentIntent(intent); return this; }
        /** setStyle */
        public d a(NotificationCompat.Style style) { setStyle(style); return this; }
        /** addAction(icon, title, intent) */
        public d a(int icon, CharSequence title, PendingIntent intent) { addAction(icon, title, intent); return this; }
        /** build */
        public Notification a() { return build(); }
    }

    /** NotificationCompat.BigPictureStyle */
    public static class b_2 extends NotificationCompat.BigPictureStyle {
        /** bigPicture */
        public b_2 a(Bitmap picture) { bigPicture(picture); return this; }
    }

    /** NotificationCompat.BigTextStyle */
    public static class c_2 extends NotificationCompat.BigTextStyle {
        /** bigText */
        public c_2 a(CharSequence text) { bigText(text); return this; }
    }
}
