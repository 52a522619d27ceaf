/*
 * Starts or stops an hourly timer that runs ConnectionCheckTask2, depending on whether a broadcast
 * reports an available network. The timer is held statically, so startTimer and stopTimer manage
 * one timer at a time.
 */
package cn.com.ralvivan.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import java.util.Iterator;
import java.util.Timer;

import app.common.util.AppContext;

public class ConnectionBroadcastReceiver extends BroadcastReceiver {
    
	private static Timer timer;
	
	protected static void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	protected static void startTimer(long delay){
		// Cancels any running timer first, so repeated connectivity broadcasts restart the
		// schedule rather than add timers. The first run comes after the given delay, then every
		// 3600000 ms (one hour).
		stopTimer();
    	timer = new Timer();
    	timer.schedule(new ConnectionCheckTask2(), delay, 3600000l);
	}

	/**
	 * 
	 * 网络连接检测广播器
	 * 
	 * 当有网络连接时（包括 WIFI 、 GPRS等），开始启动定时器，每小时执行一次自动检查，检查网络
	 * 
	 * 当断开网络连接时，将定时器关闭，停止自动检查
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(AppContext.getContext() == null){
			AppContext.setContext( context );
		}
		
		boolean isConnected = false;
		// The device counts as connected if any extra is a NetworkInfo that is available, or the
		// "ShowNetcard" extra is true. An intent whose only extra is an unavailable NetworkInfo
		// stops the timer.
		Iterator<String> iterator = intent.getExtras().keySet().iterator();
		String key;
		while(iterator.hasNext()){
			key = iterator.next();
			Object object = intent.getExtras().get(key); 
			if(object instanceof NetworkInfo){
				NetworkInfo info = (NetworkInfo) object;
				if(info.isAvailable()){
					isConnected = true;
					break;
				}
			}
			// The cast assumes "ShowNetcard" holds a Boolean.
			if(key.equals("ShowNetcard") && (Boolean) object){
				isConnected = true;
				break;
			}
		}
		if(isConnected){
			startTimer(15000);
		}
		else{
			stopTimer();
		}
	}
}
