/*
 * Turns GCM push callbacks into local notifications and broadcasts. Error, registration and
 * unregistration events are packed into a Bundle with a type code and the id or message. They are
 * forwarded to the GCMReceiver action only while GCMProxy.isFore returns true. Incoming messages
 * always post a status-bar notification first, with sound or vibration chosen by the ringer mode.
 * They are then either broadcast the same way or, when isFore is false, tagged with the
 * notification id and handed to invokePopup.
 */
package com.velsavik.decor.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.velsavik.decor.gp.wechat.R;
import com.velsavik.gcm.GCMConstant;
import com.velsavik.gcm.GCMProxy;
import com.velsavik.gcm.GCMReceiver;
import com.velsavik.util.LogUtil;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	@Override
	protected void onError(Context context, String errorId) {

		LogUtil.d(TAG, "onError");
		LogUtil.d(TAG, errorId);

		Bundle bundle = new Bundle();
		bundle.putInt(GCMConstant.KEY_TYPE, GCMConstant.TYPE_ERROR);
		bundle.putString(GCMConstant.KEY_MSG, errorId);
		processToss(context, bundle);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The message extras are reused as the broadcast payload, with the type key added so
		// receivers can tell messages from registration events.
		bundle.putInt(GCMConstant.KEY_TYPE, GCMConstant.TYPE_MESSAGE);
		LogUtil.d(TAG, "onMessage invoked : "+bundle.toString());

		processNext(context, bundle);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		LogUtil.d(TAG, "onRegistered : "+registrationId);

		Bundle bundle = new Bundle();
		bundle.putInt(GCMConstant.KEY_TYPE, GCMConstant.TYPE_REGISTRATION_ID);
		bundle.putString(GCMConstant.KEY_MSG, registrationId);
		processToss(context, bundle);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		LogUtil.d(TAG, "onUnegistered : "+registrationId);

		Bundle bundle = new Bundle();
		bundle.putInt(GCMConstant.KEY_TYPE, GCMConstant.TYPE_UNREGISTERED);
		bundle.putString(GCMConstant.KEY_MSG, registrationId);
		processToss(context, bundle);
	}

	/**
	 * 실행 중인 태스크 중 이 앱 패키지의 태스크가 있는지 확인한다.
	 * 
	 * @param context
	 * @return 이 앱의 태스크가 실행 중이면 true
	 */
	@SuppressWarnings("unused")
	private boolean isActivityAlive(Context context) {
		boolean contained = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running tasks are checked, and the match is on the package of each
		// task's base activity.
		List<ActivityManager.RunningTaskInfo> appInfo = activityManager.getRunningTasks(30);

		int act = 0;
		for(ActivityManager.RunningTaskInfo info : appInfo) {
			LogUtil.i(TAG, "Testing activity : " + act++);

			String pTarget = info.baseActivity.getPackageName();
			if (pTarget.equals(context.getPackageName())) {
				contained = true;
				break;
			}
		}
		return contained;
	}

	/**
	 * GCM 실시간 메세지 처리 리시버로 수신한 정보를 브로드케스팅 한다.
	 * 
	 * @param context
	 * @param bundle
	 */
	protected void broadcastToGCMReceiver(Context context, Bundle bundle) {
		Intent intent = new Intent(GCMReceiver.GCM_RECEIVER_TAG);
		intent.putExtras(bundle);
		// Ordered delivery hands the intent to receivers one at a time by priority, and the null
		// permission lets any receiver registered for the action get it.
		context.sendOrderedBroadcast(intent, null);
	}

	private void processToss(Context context, Bundle bundle) {
		// When isFore returns false these events are only logged and dropped.
		if(true == GCMProxy.isFore(context)) {
			broadcastToGCMReceiver(context, bundle);
		}
	}

	private void processNext(Context context, Bundle bundle) {
		String title = context.getResources().getString(R.string.app_name);
		String msg = bundle.getString(GCMConstant.KEY_ALERT);
		// The notification is posted before the branch, so it appears in both cases.
		int id = invokeNotification(context, title, msg, bundle);
		if(true ==GCMProxy.isFore(context)) {
			broadcastToGCMReceiver(context, bundle);
		}
		else {
			bundle.putInt(GCMConstant.KEY_ID, id);
			invokePopup(context, bundle);
		}
	}

	/**
	 * 상단 상태바에 노티피케이션을 삽입하고 그 ID를 리턴한다.
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param bundle
	 */
	protected int invokeNotification(Context context, String title, String message, Bundle bundle) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The cast keeps the low 32 bits of the clock, so the id can be negative; it serves both
		// as the notification id and as the PendingIntent request code.
		int id = (int) System.currentTimeMillis();
		Intent intent = new Intent(GCMProxy.INTENT_FILTER);

		// Cloning keeps the caller's bundle free of KEY_ID; processNext adds the id itself only on
		// its popup path.
		Bundle clonedBundle = (Bundle) bundle.clone();
		clonedBundle.putInt(GCMConstant.KEY_ID, id);
		intent.putExtras(clonedBundle);
		LogUtil.i(TAG, "invoke Notification Intent : "+intent.toString());
		// A distinct request code per notification keeps each PendingIntent separate; with the
		// same action, request code and flags 0, the system would hand back an existing
		// PendingIntent carrying older extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);

		Notification n = new Notification(R.drawable.ic_status, message, System.currentTimeMillis());
		// Auto-cancel removes the notification once the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		// 카운트 표시자도 일단 1개만 표시하자
		n.number = 1;
		n.setLatestEventInfo(context, title, message, pendingIntent);

		// Sound or vibration is set before notify, since the system reads them when the
		// notification is posted.
		invokeAlarm(context, n);
		nm.notify(id, n);
		return id;
	}

	private void invokeAlarm(Context context, Notification n) {
		AudioManager mAudioManager = 
				(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		int ringerMode = mAudioManager.getRingerMode(); // 사운드 알람모드 알아냄

		// Vibrate and silent modes both get only the default vibration, and normal mode plays the
		// packaged raw resource bell2 through an android.resource URI. Any other mode adds
		// neither.
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_VIBRATE: // 진동모드일때
		case AudioManager.RINGER_MODE_SILENT: // 무음일때
			n.defaults |= Notification.DEFAULT_VIBRATE;
			break;
		case AudioManager.RINGER_MODE_NORMAL: // 일반모드일때
			Uri alarmSound = 
					Uri.parse("android.resource://" 
							+ context.getPackageName()
							+ "/raw/bell2");
			n.sound = alarmSound;
			break;
		}

	}

	private void invokePopup(Context context, Bundle bundle) {
	}

}
