/*
 * Background service that checks every 10 seconds, while lock_hp_prompt is set, whether the saved
 * energy would have refilled to 10. If it has, the service posts one notification that opens
 * MainActivity and clears the flag. MainActivity starts it on resume when isRunning is false, and
 * the static flag is set on each start command and cleared on destroy.
 */
package com.norladex.bubbleshootsaga;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {
	public static boolean isRunning = false;
	final int unsetValue = -1;
	/**
	 * Seconds deducted for each step, indexed from the current energy level 0 to 9.
	 */
	public final int[] hpRefreshSeconds = { 60 * 3, 60 * 4 + 30, 60 * 6,
			60 * 7 + 30, 60 * 9, 60 * 10 + 30, 60 * 12, 60 * 13 + 30, 60 * 15,
			60 * 16 + 30 };
	
	public final String lockPromptKey = "lock_hp_prompt";
	public final String currentHpKey = "current_hp";
	public final String hpSecondKey = "hp_second";
	public final int maxHp = 10;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Timer timer;
	
	private void sendEnergyNotification() {
		// 获取系统通知管理器
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// 实例化notification
		Notification myNotify = new Notification();
		// 设置图标
		myNotify.icon = R.drawable.ic_launcher;
		// 设置滚动文字
		myNotify.tickerText = "Congratulations!";
		// 设置声音
		myNotify.defaults = Notification.DEFAULT_SOUND;
		// 设置使用系统默认声音
		myNotify.audioStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE;
		// 点击后自动清除
		myNotify.flags = Notification.FLAG_AUTO_CANCEL;
		// FLAG_ONE_SHOT lets the pending intent be used once; tapping the notification opens
		// MainActivity.
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this,
				MainActivity.class), PendingIntent.FLAG_ONE_SHOT);

		myNotify.setLatestEventInfo(this, "Congratulations",
				"Your enegy is full now.", pi);

		// Uses the fixed id 1, so a later notification replaces an earlier one that is still
		// shown.
		nm.notify(1, myNotify);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int resultId = super.onStartCommand(intent, flags, startId);
		// Each start command replaces the Timer; callers check isRunning before starting the
		// service.
		isRunning = true;
		prefs = this.getSharedPreferences("BubbleShoot", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		Date start = new Date();
		//create Timer
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Runs now and then every 10000 ms on the Timer's own thread, reading preferences that
		// MainActivity writes.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(prefs.getBoolean(lockPromptKey, false)){
					int hp = prefs.getInt(currentHpKey, unsetValue);
					if(hp < maxHp){
						long lastHpUpdateSecond = prefs.getLong(hpSecondKey, unsetValue);
						if(lastHpUpdateSecond != unsetValue){
							long now = System.currentTimeMillis() / 1000; 
							int elapsedSeconds = (int) (now - lastHpUpdateSecond);
							// Walks up from the current energy, subtracting each level's wait from
							// the elapsed time. For example, energy 8 with 2000 s elapsed takes
							// away 900 then 990, reaches 10 and notifies, while 1500 s stops after
							// 900, still 390 short of the 990 step.
							int index = hp;
							do {
								elapsedSeconds -= hpRefreshSeconds[index];
								if(elapsedSeconds < 0)
									break;
								if(++index == maxHp){
									sendEnergyNotification();
									// Clearing the flag stops further checks, so the notification
									// is sent once until the next exit sets the flag again.
									prefsEditor.putBoolean(lockPromptKey, false);
									prefsEditor.commit();
									break;
								}
							} while (true);
						}
					}
				}
			}
		}, start, 10000);
		
		return resultId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The service can be started again once it is gone.
		isRunning = false;
		if (timer != null) {
			timer.cancel();
		}
	}
}
