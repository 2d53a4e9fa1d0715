package com.minevan.videoboard;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Keeps the app in the foreground with a notification. START_NOT_STICKY means the service is not
 * recreated after the system kills it.
 */
public class MyService extends Service {
	private boolean running = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForegroundNotification();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		stopForegroundNotification();
	}

	private void startForegroundNotification() {
		try {
			// The running guard keeps repeated start commands from rebuilding the notification.
			if (!running) {
				// Build a notification setting the title, message and icon
				// The channel is the one MainActivity creates under the id appName.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						this, MainActivity.appName)
						.setSmallIcon(R.drawable.stat_icon)
						.setContentTitle(MainActivity.appName)
						.setContentText(MainActivity.appName + " is working...")
						.setContentInfo(MainActivity.appName);

				// Set a pending intent which will be started when the
				// notification is clicked
				Intent intent = new Intent(this, MainActivity.class);
				// These flags bring an existing MainActivity to the front instead of stacking a
				// new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						0, intent, PendingIntent.FLAG_IMMUTABLE);

				builder.setContentIntent(
						contentIntent);

				// Move the service into the foreground
				startForeground(1007, builder.build());
				// Set only once in the foreground, so a start that failed is tried again
				running = true;
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * stopForeground(true) also removes the notification.
	 */
	private void stopForegroundNotification() {
		try {
			if (running) {
				running = false;
				// Move the service out of the foreground
				stopForeground(true);
			}
		} catch (Exception ex) {

		}

	}
}
