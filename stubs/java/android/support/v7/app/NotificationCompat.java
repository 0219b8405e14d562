/*
 * Stand-in for the appcompat-v7 NotificationCompat (not served here): its Builder is the
 * platform's Notification.Builder.
 */
package android.support.v7.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder extends Notification.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
