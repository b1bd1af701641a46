/*
 * Feeds beats to a HeartRateCal and writes each rate it returns into the shared WorkoutData as the
 * current pulse. Each rateUpdate() call reports one beat as an empty message.
 */
package com.talvavel.ble;

import android.os.Handler;
import android.os.Message;

public class HeartRateUpdate {
	
	private Handler upHandler = new UpHandler();
	private HeartRateCal hrCalThread = new HeartRateCal(upHandler);
	private Handler hrCalHandler;
	
	public HeartRateUpdate()
	{
		hrCalHandler = hrCalThread.getHandler();
		hrCalThread.start();
	}
	
	public void rateUpdate(){
				
		Message message = hrCalHandler.obtainMessage();
		hrCalHandler.sendMessage(message);	
	}
	
	public class UpHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			WorkoutData.getInstance().setPulse(msg.arg1);
			
		}
		
	}
}
