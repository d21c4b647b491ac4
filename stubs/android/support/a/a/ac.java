package android.support.a.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Stands in for a shrunk support-library name (NotificationCompat); hands on to support-v4.
 */
public class ac {
	/** As NotificationCompat.Builder. */
	public static class d extends NotificationCompat.Builder {
		public d(Context context) {
			super(context);
		}

		public d a(int icon) {
			setSmallIcon(icon);
			return this;
		}

		public d a(CharSequence title) {
			setContentTitle(title);
			return this;
		}

		public d b(CharSequence text) {
			setContentText(text);
			return this;
		}

		public d b(int defaults) {
			setDefaults(defaults);
			return this;
		}

		public d a(boolean autoCancel) {
			setAutoCancel(autoCancel);
			return this;
		}

		public d a(PendingIntent intent) {
			setContentIntent(intent);
			return this;
		}

		public d a(c style) {
			setStyle(style);
			return this;
		}

		public Notification a() {
			return build();
		}
	}

	/** As NotificationCompat.BigTextStyle. */
	public static class c extends NotificationCompat.BigTextStyle {
		public c a(CharSequence text) {
			bigText(text);
			return this;
		}
	}
}
