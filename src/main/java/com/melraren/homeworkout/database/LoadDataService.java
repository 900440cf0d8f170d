/*
 * Started service that, on the LOAD_DATA_COMMAND action, runs one database load attempt on a new
 * background HandlerThread. It reports the result as a LoadFeedback on the default EventBus. Each
 * attempt opens, clears and reloads DatabaseAccess and increments its try counter. The result is
 * LOADED or RETRY depending on availability afterwards, or FAILED without an attempt once the
 * counter equals MAX_LOAD_COUNT.
 */
package com.melraren.homeworkout.database;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import org.greenrobot.eventbus.EventBus;

public class LoadDataService extends Service implements Handler.Callback {

	public static final String LOAD_DATA_COMMAND = "start_loading";
	private static final int LOAD_DATA_MESSAGE = 25;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			switch (action) {
				case LOAD_DATA_COMMAND:
					triggerLoad();
					break;
			}
		}
		// START_NOT_STICKY means the system will not recreate the service after killing it unless
		// new start intents are pending.
		return START_NOT_STICKY;
	}

	private void triggerLoad() {
		HandlerThread loadingThread = new HandlerThread(LoadDataService.class.getName(), Process.THREAD_PRIORITY_BACKGROUND);
		loadingThread.start();
		Handler loadingHandler = new Handler(loadingThread.getLooper(), this);
		loadingHandler.sendMessage(loadingHandler.obtainMessage(LOAD_DATA_MESSAGE));
		// The thread ends once the load message has been handled.
		loadingThread.quitSafely();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case LOAD_DATA_MESSAGE:
				DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
				if (!databaseAccess.isAvailable()) {
					// The counter is compared with ==, so FAILED is posted only when it equals
					// MAX_LOAD_COUNT exactly.
					if (databaseAccess.getTryCounter() == DatabaseAccess.MAX_LOAD_COUNT) {
						EventBus.getDefault().post(LoadFeedback.FAILED);
						return false;
					}
					databaseAccess.open();
					databaseAccess.clear();
					databaseAccess.loadData();
					databaseAccess.increase();
					// Availability is checked again after loadData, and that check decides between
					// LOADED and RETRY.
					LoadFeedback toPost = databaseAccess.isAvailable() ? LoadFeedback.LOADED : LoadFeedback.RETRY;
					EventBus.getDefault().post(toPost);
				} else {
					// If the database is already available, it is closed and LOADED is posted
					// without reloading.
					databaseAccess.close();
					EventBus.getDefault().post(LoadFeedback.LOADED);
					return true;
				}
		}
		return true;
	}

	public enum LoadFeedback {LOADED, RETRY, FAILED}
}
