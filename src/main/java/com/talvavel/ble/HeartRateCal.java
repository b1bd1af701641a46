/*
 * Turns a stream of beat messages into a heart rate and forwards it to the handler passed to the
 * constructor. Each message sent to getHandler() marks one beat. From the third beat on, the gap
 * since the previous beat is checked, stored in a twelve-slot ring, and a rate goes up in arg1
 * with the incoming what. run() starts a check every two seconds on the same looper, which clears
 * all state when beats stop.
 */
package com.talvavel.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class HeartRateCal extends Thread{
	
	private Handler upHandler = null;
	private final static int span=12;
	private long pretime = 0;
	private long curtime = 0;
	private int beat_space_time=0;
	private int spacetime[]=new int[span];
	private float beat_space;
	private int k=0;
	private int average=0;
	private int sum=0;
	private int heart_rate=0;
	private int prevalue=0;
	private int cnt_pulse=0;
	private Handler detecthandler;
	private int pre_cnt_pulse=0;
	private boolean flag=false;
	private boolean data_begin=false;
	private int no_data_cnt=0;
	private Handler handler;
		
	public HeartRateCal(Handler mHandler)
	{
		upHandler = mHandler;
		// Created with no looper argument, so it handles messages on the looper of the thread that
		// builds this object, not on this thread.
		handler = new Handler() {
	         @Override
	         public void handleMessage(Message msg)
	         {
	        	Log.e("Test", "receive_num"+msg.what);
	         	cnt_pulse+=1;
	        	pretime=curtime;
	        	curtime=System.currentTimeMillis();	        	 
	        	// The first two beats only record times, so the first gap measured is the one
	        	// between the second and third beat.
	        	if(cnt_pulse<3)
	        		return;
	        	else
	        	{	     
	        		 data_begin=true;
	        		 // interval between beats in 25 ms units, at most 255
	        		 beat_space_time= (int)Math.min((curtime-pretime)/25, 0xFF);
	        		 average=sum/span;
	        		 Log.e("Test", "beat_space_time"+beat_space_time);
			         // Accepts gaps of 14 to 70 units, which is 350 to 1750 ms, or about 171 down
			         // to 34 beats per minute. A gap outside that range is dropped, but a message
			         // carrying the previous rate is still sent below.
			         if((beat_space_time<14)||(beat_space_time>70))
			         {
			        	 Log.e("Test", "beat_space_time greater than 14 or smaller than 70");
			        	 beat_space_time=0;
			         }
			         else
			         {		        	
			        	 // Once the ring has filled the first time, a gap more than 10 units from
			        	 // the old average is dropped. The average is taken before the new value
			        	 // is stored.
			        	 if (((average-beat_space_time)>10 ||((beat_space_time-average)>10) )&&flag)
				         {
				        	 beat_space_time=0;	
				        	 Log.e("Test", "beat_space_time over then span of average");
				         }
			        	 else
			        	 {	
			        		 Log.e("Test", "data is fine and useful");
				        	 k+=1;
				        	 prevalue=spacetime[k-1];
				        	 spacetime[k-1]=beat_space_time;
				        	 if(flag==false)
				        	 {
				        		sum+=beat_space_time;
				        	 }
				        	 beat_space_time=0;				        
					         if(flag==false)
					         {
					        	 if(k<15)
					        	 {
						        	 spacetime[k-1]+=4;
						        	 sum+=4;
					        	 }
					        	 else
					        	 {
					        		 spacetime[k-1]+=2;
						        	 sum+=2;
					        	 }
					        	 // Until the ring first fills, 4 is added to each stored gap and
					        	 // each empty slot counts as 6 units. The rate is then
					        	 // 2400*k/beat_space, where 2400 is 60000 ms divided by 25 ms.
					        	 // Example: twelve gaps of 30 give sum 408, and 2400/408*12 gives
					        	 // 70. Any result below 70 is raised to 70.
					        	 beat_space=sum+(span-k)*6;
					        	 heart_rate= (int)(2400.0/beat_space*k);		
					        	 if(heart_rate<70)
					        		 heart_rate=70;
					         }
					         else
					         {
					        	 // After the ring has filled, sum is a running total: the
					        	 // overwritten slot's value leaves and the new one enters. 28800
					        	 // is 2400 times span. Example: twelve gaps of 25 give sum 300 and
					        	 // a rate of 96.
					        	 sum-=prevalue;
					        	 sum+=spacetime[k-1];
					        	 beat_space=sum;
					        	 heart_rate= (int)(28800.0/beat_space);
					         }
					         // 168 is span times 14, the shortest accepted gap. k wraps to 0, so
					         // slot 0 is overwritten next.
					         if ((sum>168)&&(k>=span))
					        	 flag=true;
					         if(k>=span)
					        	 k=0;
					         Log.e("Test", "heart_rate"+heart_rate);
			        	 }	         
			         }
			         // Sent for every beat from the third on, whether or not its gap was accepted.
			         Message message = upHandler.obtainMessage();
					 message.what = msg.what;
					 message.arg1 = heart_rate;
					 upHandler.sendMessage(message);
	        	}	        	
	         }
	     };
	}
    @Override
    public void run()
    {
    	cnt_pulse = 0;
    	Looper.prepare();
    	// The checks run on the handler's thread too, so only that thread touches the counters.
    	detecthandler = new Handler(handler.getLooper());
    	// resets the calculation when no pulses arrive for several checks
    	Runnable detect_pulse = new Runnable()
    	{
    		@Override
    		public void run()
    		{
    			if (data_begin)
    			{
    				// Four checks in a row with no new beat, about eight seconds, reset the
    				// calculation and send what 12 with a rate of 0. The ring slots keep their old
    				// values.
    				if (cnt_pulse == pre_cnt_pulse)
        				no_data_cnt++;
        			else
        				no_data_cnt = 0;   
        			if (no_data_cnt == 4)
        			{
        				no_data_cnt = 0;
        				data_begin = false;
        				cnt_pulse = 0;
        				pre_cnt_pulse = 0;
        				k = 0;
        				average = 0;
        				sum = 0;
        				flag = false;
        				heart_rate = 0;
        				beat_space_time = 0;
        				Message message = upHandler.obtainMessage();
   					    message.what = 12;
   					    message.arg1 = 0;
   					    upHandler.sendMessage(message);
        			}
        			pre_cnt_pulse=cnt_pulse;
    			}
    			// Reposts itself, so the check repeats every two seconds for as long as the looper
    			// runs.
    			detecthandler.postDelayed(this, 2000);  
    		}
    	};
    	detecthandler.postDelayed(detect_pulse, 2000);   
    	Looper.loop();
    }
    public Handler getHandler() {
        return handler;
    }
    
}
