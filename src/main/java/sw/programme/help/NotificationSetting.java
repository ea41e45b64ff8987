/*
 * Holds the values NotificationHelper.notify reads to build and post one notification. The
 * context, id, notification flags and PendingIntent flags are fixed at construction. Title, text,
 * number, time, icons, auto-cancel, tap intent, request code and custom view each have a setter.
 * The three channel switches have only getters and stay false.
 */
package sw.programme.help;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * <pre>
 * Notification을 사용하기 위한 설정 값들
 * </pre>
 */
public class NotificationSetting {

	private Context mContext;
	/**
	 * Used both as the notification id and, as decimal text, as the channel id; cancel needs this
	 * same value to remove the notification.
	 */
	private int mNotificationAndChannelID;
	private int mPendingIntentRequestCode;
	/**
	 * Both icon ids and the content number default to 0, which notify treats as unset and skips.
	 */
	private int mContentLargeIconID;
	private int mContentSmallIconID;
	private int mContentNumber;
	private String mContentTitle;
	private String mContentText;
	/**
	 * Epoch milliseconds shown as the notification time. It starts at the moment of construction,
	 * and a value of zero or less makes notify skip setWhen.
	 */
	private long mContentWhen;
	private boolean mIsContentAutoCancel;
	/**
	 * When positive, written over Notification.flags after build, replacing every flag the builder
	 * set, auto-cancel included.
	 */
	private int mNotificationFlags;
	private int mPendingIntentFlags;
	private Intent mPendingIntentNotifyIntent;
	private RemoteViews mNotifyRemoteViews;
	/**
	 * The three channel switches matter only when notify creates a channel on Android 8.0 and
	 * above. A false sound switch clears the channel's sound.
	 */
	private boolean mChannelLightsEnabled;
	private boolean mChannelVibrationEnabled;
	private boolean mChannelSoundEnabled;
	
	/**
	 * <pre>
	 * Notification 생성자
	 * </pre>
	 * @param context Context
	 * @param nNotificationAndChannelID Notification ID 및 Channel ID
	 * @param nFlags Notification.flags
	 * @param nPendingIntentFlags PendingIntent 생성 flags
	 */
	public NotificationSetting(Context context, int nNotificationAndChannelID, int nFlags, int nPendingIntentFlags) {
		
		mContext = context;  //android.content.Context.NOTIFICATION_SERVICE 사용위해서 사용
		mNotificationAndChannelID = nNotificationAndChannelID;
		mNotificationFlags = nFlags;  //NotificationHelper.notify.notificationManager.notify()
		mPendingIntentFlags = nPendingIntentFlags;  //NotificationHelper.notify.createPendingIntent()

		// Title, text, tap intent and custom view start null, and the request code starts at 0,
		// until their setters are called.
		mContentWhen = System.currentTimeMillis();
		mIsContentAutoCancel = false;
		mChannelLightsEnabled = false;
		mChannelVibrationEnabled = false;
		mChannelSoundEnabled = false;
	}

	public Context getContext() {
		return mContext;
	}

	public int getNotificationAndChannelID() {
		return mNotificationAndChannelID;
	}
	
	public int getPendingIntentRequestCode() {
		return mPendingIntentRequestCode;
	}

	public void setPendingIntentRequestCode(int mPendingIntentRequestCode) {
		this.mPendingIntentRequestCode = mPendingIntentRequestCode;
	}
	
	public int getContentLargeIconID() {
		return mContentLargeIconID;
	}

	public void setContentLargeIconID(int mContentLargeIconID) {
		this.mContentLargeIconID = mContentLargeIconID;
	}

	public int getContentSmallIconID() {
		return mContentSmallIconID;
	}

	public void setContentSmallIconID(int mContentSmallIconID) {
		this.mContentSmallIconID = mContentSmallIconID;
	}
	
	public void setContentNumber(int mContentNumber) {
		this.mContentNumber = mContentNumber;
	}

	public int getContentNumber() {
		return mContentNumber;
	}

	public String getContentTitle() {
		return mContentTitle;
	}

	public void setContentTitle(String title) {
		this.mContentTitle = title;
	}
	
	public String getContentText() {
		return mContentText;
	}

	public void setContentText(String mContentText) {
		this.mContentText = mContentText;
	}

	public long getContentWhen() {
		return mContentWhen;
	}

	public void setContentWhen(long mContentWhen) {
		this.mContentWhen = mContentWhen;
	}
	
	public boolean isContentAutoCancel() {
		return mIsContentAutoCancel;
	}

	public void setContentAutoCancel(boolean isContentAutoCancel) {
		this.mIsContentAutoCancel = isContentAutoCancel;
	}

	/**
	 * <pre>
	 * Notification.flags
	 * </pre>
	 */
	public int getNotificationFlags() {
		return mNotificationFlags;
	}

	/**
	 * <pre>
	 * PendingIntent 생성시 사용하는 flags
	 * </pre>
	 */
	public int getPendingIntentFlags() {
		return mPendingIntentFlags;
	}
	
	/*
	 * 노티를 클릭했을 때 시작될 Intent
	 */
	public Intent getPendingIntentNotifyIntent() {
		return mPendingIntentNotifyIntent;
	}
	public void setPendingIntentNotifyIntent(Intent mPendingIntentNotifyIntent) {
		this.mPendingIntentNotifyIntent = mPendingIntentNotifyIntent;
	}
	

	/**
	 * <pre>
	 * 노티에 사용될 커스텀 뷰 (API 24 이상에서 적용)
	 * </pre>
	 */
	public RemoteViews getNotifyRemoteViews() {
		return mNotifyRemoteViews;
	}

	public void setNotifyRemoteViews(RemoteViews mNotifyRemoteViews) {
		this.mNotifyRemoteViews = mNotifyRemoteViews;
	}

	public boolean isChannelLightsEnabled() {
		return mChannelLightsEnabled;
	}
	
	public boolean isChannelVibrationEnabled() {
		return mChannelVibrationEnabled;
	}
	
	public boolean isChannelSoundEnabled() {
		return mChannelSoundEnabled;
	}
}
