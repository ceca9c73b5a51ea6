/*
 * Builds and refreshes one status-bar notification per download, keyed by the download's NotifyID,
 * and saves the download record through Database1 each time it is shown or refreshed.
 * ShowNotification must run first for a given DownloadService.State, because it creates the
 * NotificationCompat builder that it stores in the state and that updateNotification later edits
 * and re-posts. updateNotification picks the text, progress bar, icon and alerts from the
 * download's TStatus and Status fields. The notifications go to the low-importance "downloads"
 * channel, which the constructor registers on Android 8.0 and later.
 */
package com.galvolio.readquran.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galvolio.readquran.R;

public class NotificationsManager {
	private static final String TAG = "Quran";
	NotificationManager mNM;
	Database1 database;
	Context mCtx;
	Intent service_intent;

	public int getResID(String name, String type) {
		return mCtx.getResources().getIdentifier(name, type, mCtx.getPackageName());
	}

	public NotificationsManager(Context context, Database1 database) {
		mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26, so older systems skip the registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNM.createNotificationChannel(new NotificationChannel("downloads", context.getString(R.string.lbl_downloads), NotificationManager.IMPORTANCE_LOW));
		}
		mCtx = context;
		this.database = database;
		Log.d("nnotification manager", "is coming");
		service_intent = new Intent(mCtx, DownloadService.class);
	}

	/**
	 * Shows a notification in the notification area of the Android operating
	 * system.
	 */
	public DownloadService.State ShowNotification(DownloadService.State state) {
		Log.d("notification manager1", "is coming");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mCtx, "downloads");
		// Kept in the state so later updateNotification calls change this same builder rather than
		// starting a fresh notification.
		state.notificationBuilder = builder;
		state.notificationBuilder
				.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		state.notificationBuilder.setContentTitle(state.download.Title);

		// An empty TStatus falls back to the app name as the body text.
		if (!state.download.TStatus.equals("")) {
			Log.d("notification manager2", "is coming");
			state.notificationBuilder.setContentText(state.download.TStatus);
		} else {
			Log.d("notification manager3", "is coming");
			state.notificationBuilder.setContentText(mCtx
					.getText(R.string.app_name));
		}

		state.notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		if (state.download.Downloaded >= 0) {
			// setDefaults(0) turns off default sound, vibration and lights, so posting this
			// notification does not alert the user.
			builder.setDefaults(0);
			Log.d("notification manager4", "is coming");
		}
		Intent intent = new Intent(mCtx, DownloadManager.class);
		// Using NotifyID as the request code gives each download its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes an existing one with the same code.
		PendingIntent pIntent = PendingIntent.getActivity(mCtx, state.download.NotifyID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pIntent);
		mNM.notify(state.download.NotifyID, state.notificationBuilder.build());
		database.UpdateDownload(state.download);
		Log.d("notification manager5", "is coming");
		return state;
	}

	/**
	 * Update the notification in the notification area of the Android operating
	 * system.
	 */
	public void updateNotification(DownloadService.State state) {
		// Passes 0 as the percentage, which is used only when TStatus is already set; otherwise
		// the bar follows Percent().
		updateNotification(state, 0);
		Log.d("notification manager6", "is coming");
	}

	/*
	 * Update the notification in the notification area of the Android operating
	 * system.
	 */
	public void updateNotification(DownloadService.State state, int percentage) {

		// A non-empty TStatus is shown as it is, with the caller's percentage on the bar.
		if (!state.download.TStatus.equals("")) {
			Log.i(TAG, "Tstatus" + state.download.TStatus);
			state.notificationBuilder.setContentText(state.download.TStatus);
			state.notificationBuilder.setProgress(100, percentage, false);
			Log.d("notification manager7", "is coming");

		} else {
			// With no TStatus, builds text such as "42% (downloaded / total) - speed/s" from
			// Percent() of 42 and the ConvertByte forms of the byte counts. Storing it in TStatus
			// means a later call on the same state takes the branch above and keeps this text
			// until TStatus is cleared.
			state.download.TStatus = state.download.Percent()
					+ "% ("
					+ Utils1.ConvertByte(state.download.Downloaded)
					+ " / "
					+ Utils1.ConvertByte(state.download.TotalBytes)
					+ ") - "
					+ Utils1.ConvertByte(state.download.Speed)
					+ "/s";
			state.notificationBuilder.setContentText(state.download.TStatus);
			state.notificationBuilder.setProgress(100,
					state.download.Percent(), false);
			Log.d("notification manager8", "is coming");
		}
		// Statuses 0 and 5 only silence the defaults and leave the current icon and tap target
		// unchanged.
		if (state.download.Status == 0 || state.download.Status == 5) {

			state.notificationBuilder.setDefaults(0);
			Log.d("notification manager9", "is coming");
		} else {
			if (state.download.Status == 1) {
				state.notificationBuilder
						.setSmallIcon(R.drawable.ic_dled);
				// A zero maximum and zero progress remove the bar from the finished notification.
				state.notificationBuilder.setProgress(0, 0, false);
				state.notificationBuilder
						.setSound(RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				state.notificationBuilder
						.setLights(Color.BLUE, 500, 500);
				Log.d("notification manager10", "is coming");
			} else if (state.download.Status == 2) {
				state.notificationBuilder.setSmallIcon(R.drawable.ic_error);
				Log.d("notification manager11", "is coming");
			} else if (state.download.Status == 3) {
				state.notificationBuilder.setSmallIcon(R.drawable.ic_stopped);
				Log.d("notification manager12", "is coming");
			} else {
				state.notificationBuilder
						.setSmallIcon(R.drawable.ic_download);
				Log.d("notification manager13", "is coming");
			}
			Intent intent = new Intent(mCtx, DownloadManager.class);
			// The NotifyID extra lets the opened DownloadManager tell which download was tapped.
			intent.putExtra("NotifyID", state.download.NotifyID);
			state.notificationBuilder.setContentIntent(PendingIntent
					.getActivity(mCtx, state.download.NotifyID, intent,
							PendingIntent.FLAG_UPDATE_CURRENT));
			Log.d("notification manager14", "is coming");
		}
		// Status 4 is neither saved nor posted; Server.isExit sets it when a cancel comes with
		// Delete, so the record and the notification are left as they were.
		if (state.download.Status != 4) {
			database.UpdateDownload(state.download);
			mNM.notify(state.download.NotifyID,
					state.notificationBuilder.build());
			Log.d("notification manager15", "is coming");
		}
	}

	/*
	 * Clear the notification in the notification area.
	 */
	public void RemoveNotification(int notificationId) {
		mNM.cancel(notificationId);
		Log.d("notification manager16", "is coming");
	}

	/**
	 * Compares the class name against every running service that ActivityManager reports, and
	 * returns false if none matches.
	 */
	public boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) mCtx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
