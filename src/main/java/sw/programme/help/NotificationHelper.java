/*
 * Shows and removes notifications built from a NotificationSetting. notify reads every value from
 * the setting and builds a Notification with the builder form that matches the platform level. On
 * Android 8.0 and above it registers a channel whose id is the notification id as text. It then
 * adds icons, a tap intent, an optional custom view and flags before posting. The same integer id
 * is later passed to cancel to remove that notification.
 */
package sw.programme.help;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * <pre>
 * 
 * 노티 메세지를 쉽게 사용하기 위한 Helper
 * </pre>
 */
public class NotificationHelper {

	final private static String tag = "WMDSAgent/NotificationHelper";
	
	/**
	 * Checked before channel creation in notify; while it is null, a channel is built and
	 * registered on each Android 8.0+ call.
	 */
	private static NotificationChannel sNotificationChannel = null;
	
	/**
	 * <pre>
	 * 해당 아이디를 가지는 노티를 삭제한다.
	 * 아이디가 0 이하이면 모든 노티를 삭제한다.
	 * </pre>
	 * @param context
	 * @param nNotificationID 노티 아이디
	 * 		  NotificationSetting.getNotificationAndChannelID()
	 */
	public static void cancel(Context context, int nNotificationID) {

		Log.d(tag, "cancel(" + context + ")");
		
		try {

			// A null context throws here, and the exception is only logged. A positive id removes
			// just that notification; zero or a negative id removes every notification this app
			// has posted.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//무조건 지운다.
			if(nNotificationID > 0 && notificationManager != null) {
				notificationManager.cancel(nNotificationID);
				
			} else {
				if(notificationManager != null) {
					notificationManager.cancelAll();
				}
			}
			
		} catch(Exception e) {
			Log.e(tag, "cancel(context=" + context + ",nNotificationID=" + nNotificationID + ") error!!", e);
		}
	}

	/**
	 * <pre>
	 * Notification을 세팅해서 표시한다.
	 * Android 8.0 이상에서는 NotificationChannel 을 생성해야 한다.
	 * </pre>
	 * @param notificationSetting
	 */
	public static void notify(NotificationSetting notificationSetting) {
		
		if(notificationSetting ==  null) {
			Log.w(tag, "No notificationSetting is on notify(setting=null)");
			return;
		}
		
		// A null context makes the getSystemService call below throw out of notify, because that
		// call sits outside any try.
		Context context = notificationSetting.getContext();
		
		int nNotificationAndChannelID = notificationSetting.getNotificationAndChannelID();
		// The channel id is the notification id in decimal, e.g. 7 becomes "7", so both ids stay
		// tied to one setting value.
		String sNotificationAndChannelID =  Integer.toString(nNotificationAndChannelID); 
		int nContentNumber = notificationSetting.getContentNumber();
		String sContentTitle = notificationSetting.getContentTitle();
		String sContentText = notificationSetting.getContentText();
		long nContentWhen = notificationSetting.getContentWhen();
		boolean isContentAutoCancel = notificationSetting.isContentAutoCancel();
		int nContentLargeIconID = notificationSetting.getContentLargeIconID();
		int nContentSmallIconID = notificationSetting.getContentSmallIconID();
		RemoteViews remoteViews = notificationSetting.getNotifyRemoteViews();
		int nPendingIntentFlags = notificationSetting.getPendingIntentFlags();
		int pendingIntentRequestCode = notificationSetting.getPendingIntentRequestCode(); 
		Intent notifyIntent = notificationSetting.getPendingIntentNotifyIntent();
		int nFlags = notificationSetting.getNotificationFlags();
		boolean isChannelLightsEnabled =  notificationSetting.isChannelLightsEnabled();
		boolean isChannelVibrationEnabled =  notificationSetting.isChannelVibrationEnabled();
		boolean isChannelSoundEnabled =  notificationSetting.isChannelSoundEnabled();
		
		// Notification Manager 등록
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if( notificationManager == null ) {
			Log.w(tag, "No notificationManager is on notify(setting=" + notificationSetting + ")");
			return;
		}
		
		Notification.Builder builder;
		// Below Android 8.0 the builder takes no channel. Both branches then set the same title,
		// text, number, auto-cancel and time, skipping a number or time of zero or less.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			builder = new Notification.Builder(context);
			builder.setContentTitle(sContentTitle);
			builder.setContentText(sContentText);
			if(nContentNumber > 0) {
				builder.setNumber(nContentNumber);
			}
			if(isContentAutoCancel) {
				builder.setAutoCancel(true); //append new Notification.flags
			}
			if(nContentWhen > 0) {
				builder.setWhen(nContentWhen);
			}

		} else {
			builder = new Notification.Builder(context, sNotificationAndChannelID);
			builder.setContentTitle(sContentTitle);
			builder.setContentText(sContentText);
			if(nContentNumber > 0) {
				builder.setNumber(nContentNumber);
			}
			if(isContentAutoCancel) {
				builder.setAutoCancel(true); //append new Notification.flags
			}
			if(nContentWhen > 0) {
				builder.setWhen(nContentWhen);
			}
			
			// 채널 만들기.
			if(sNotificationChannel == null) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				// The channel uses default importance and takes the content title as both its
				// visible name and its description. Lights and vibration follow the setting, and
				// sound is cleared only when the setting disables it.
				NotificationChannel nchannel = new NotificationChannel(sNotificationAndChannelID, sContentTitle, importance);
				nchannel.setDescription(sContentTitle); // 팝업 세팅에 표시되는 설명
				// Android 8.0 이상에서는 채널을 생성하지 않으면 알림을 등록할 수 없다.
				nchannel.enableLights(isChannelLightsEnabled);
				nchannel.enableVibration(isChannelVibrationEnabled);
				nchannel.setShowBadge(false); // 아직은 아이콘 변화 허용 못함.
				if(isChannelSoundEnabled == false) {
					nchannel.setSound(null, null);
				}
				
				notificationManager.createNotificationChannel(nchannel);
			}
		}
		
		// Large Icon
		if(nContentLargeIconID > 0) {
			// Resource ids of zero or less are treated as unset, and a resource that fails to
			// decode leaves the large icon unset.
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), nContentLargeIconID);
			if (largeIcon != null) {
				builder.setLargeIcon(largeIcon);
			}
		}
		
		// small Icon
		if(nContentSmallIconID > 0) {
			// With no positive id, no small icon is set, and posting may then fail and end in the
			// catch at the bottom.
			builder.setSmallIcon(nContentSmallIconID);
		}
		
		// 노티를 클릭했을때 시작될 인텐트 설정.
		PendingIntent contentIntent = PendingIntent.getActivity(context, pendingIntentRequestCode, notifyIntent, nPendingIntentFlags);
		// Tapping launches the setting's intent as an activity, with the setting's request code
		// and PendingIntent flags passed through unchanged.
		builder.setContentIntent(contentIntent);
		
		// 커스텀 뷰 설정
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && remoteViews != null) {
			
			// 일부 기기에서 setCustomContentView()가 없을 수 있다.
			try {
				// Applied only from Android 7.0 with a non-null view. A linkage or runtime failure
				// here is logged, and the notification is still posted with the standard layout.
				builder.setCustomContentView(remoteViews);
			} catch (NoClassDefFoundError | RuntimeException | NoSuchMethodError e) {
				Log.e(tag, "setCustomContentView(notifyRemoteViews=" + remoteViews + ") error!!", e);
			}
		}
		
		try {
			Notification not = builder.build();
			if(nFlags > 0) {
				// A positive value replaces the built flags outright rather than adding to them.
				// The auto-cancel bit set earlier survives only if nFlags also holds it.
				not.flags = nFlags;
			}
		
			// Posting with an id that is already shown updates that notification in place.
			// Failures from build or notify are logged at debug level, not thrown.
			notificationManager.notify(nNotificationAndChannelID, not);
			Log.d(tag, "Fire notify(nNotificationAndChannelID=" + nNotificationAndChannelID + ",notification=" + not + ")");
			
		} catch (Exception e) {
			Log.d(tag, "notify(setting=" + notificationSetting + ") error!!", e);
		}
	}
}
