/*
 * Runs a batch of runnables on a handler's thread and blocks the caller until every one has
 * finished or a timeout passes. When the caller is already on the handler's looper they run
 * inline. Otherwise the instance posts itself to the handler, and run counts the shared latch down
 * once per runnable.
 */
package com.vellafen.digimon_crusader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AwaitInvoker implements Runnable {
	String LOG_TAG = "AwaitInvoker";
    private Runnable[] runnables;
    private CountDownLatch signal;

    @Override
    public void run() {
        for (Runnable r : this.runnables) {
            try {
                r.run();
            } finally {
                signal.countDown();
            }
        }
    }

    public boolean invokeAndWait(Handler handler, baseRunnable... runnables)  {
        boolean result = true;
    	this.runnables = runnables;
        if (Looper.myLooper() == handler.getLooper()) {
            for (Runnable r : this.runnables) {
                r.run();
            }
        } else {
        	// タイムアウトを最大値として設定。処理に応じてタイムアウト秒数を調整。
        	int timeOutCount = 0;
        	// Each task adds to the timeout: one "newListDialog" task plus two others gives 60 + 3
        	// + 3 = 66 seconds.
        	for (int i = 0; i < runnables.length; i++) {
        		if (runnables[i].dbgMes.equals("newListDialog")) {
        			timeOutCount = timeOutCount + 60; // 最大1分ぐらいかな？	
        		} else { 		
        			timeOutCount = timeOutCount + 3; // 通常の処理は3秒とする。
        		}
        	}
            signal = new CountDownLatch(runnables.length);
            handler.post(this);
            try {
                // await returns false on timeout, so the result says whether all runnables
                // finished in time.
                result = signal.await(timeOutCount, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            	mvLogUtil.e(LOG_TAG, "signal error:" + e);
                result = false;
            }
        }
        return result;
    }
}
