/*
 * A background service that counts seconds on a Timer into the static mTimeCount each time it is
 * started. The game stops it while in front and starts it on close.
 */
package com.telmerex.singleeye.zy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class push_service extends Service {
	private static final String TAG = "push_service";
	
	private static long mTimeCount = 0;
	private Timer timer;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG,"push_service onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG,"push_service start");
		// Cancels any earlier timer so only one counts, and restarts the count at zero.
		mTimeCount = 0;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		
		// counts seconds and wraps after five days
		class RemindTask extends TimerTask{

			@Override
			public void run() {
				// 60*60*24*5 is 432000. At 432000 the count still rises to 432001, and the next
				// tick resets it to 0.
				if (mTimeCount > 60*60*24*5){
					mTimeCount = 0;
				}else{
					mTimeCount = mTimeCount + 1;
				}
			}
			
		}
		
		// The first tick runs at once, then one every 1000 ms.
		timer.schedule(new RemindTask(), 0 ,1000);
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG,"push_service destroy");
		timer.cancel();
	}
}
