/*
 * Holds one shared set of workout totals: elapsed time, distance, speed, calories and counts of
 * pulse readings per heart-rate zone. update() advances time, distance and calories from the
 * cycles counted since its previous call. setPulse() files each reading into a zone.
 * growspeedFlag() counts calls without motion and forces speed to zero after three. clear() resets
 * the totals but not sporttime, met or that counter.
 */
package com.talvavel.ble;

import android.util.Log;

import java.util.LinkedList;

public class WorkoutData {

	private static WorkoutData singleton = null;
	/**
	 * Static, it counts growspeedFlag(false) calls since the last reset. At 3 or more, speed reads
	 * as 0.
	 */
	private static int speedFlag=0;
	// Raw data
	private double time = 0;
	private int sporttime = 0; 
	private long sysTime = 0;
	private double speed = 0.0;
	private int dist = 0;
	private double calorie = 0.0;
	private int pulse = 0;
	private int maxPulse = 0;
	private int minPulse = 0;
	private int otherArea = 0, simpleArea = 0, fatArea = 0, aerobicArea = 0, anaerobicArea = 0, redArea = 0;
	private int totalPulse = 0;
	private int counter =0; // counter for pulse data processing
	private double userLimitPulse = 188.93; // the HRmax the profile form sends for every user (personalInformationActivity)
	private double result = 1748.7;
	private double met = 3.5; 
	
	public LinkedList<Double> speeds = new LinkedList<Double>();
	
	private WorkoutData() {
		speedFlag=0;
	}
	public void setMet(double met)
	{
		this.met = met;
	}
	public void setSysTime(long systime)
	{
		this.sysTime=systime;
	}
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static WorkoutData getInstance() {
		if (singleton == null) {
			singleton = new WorkoutData();
		}
		return singleton;
	}

	public int getSportTime() {

		return this.sporttime;
	}

	public void setSportTime(int sporttime) {

		this.sporttime = sporttime;

	}

	public long time() {
		return (long) time;
	}

	public double speed() {
		return speedFlag<3?speed:0;
	}

	public int dist() {
		return dist;
	}

	public double calorie() {
		return calorie;
	}

	public int pulse() {
		return pulse;
	}

	public int getOtherArea() {
		return otherArea;
	}

	public int getSimpleArea() {
		return simpleArea;
	}

	public int getFatArea() {
		return fatArea;
	}

	public int getAerobicArea() {
		return aerobicArea;
	}

	public int getAnaerobicArea() {
		return anaerobicArea;
	}

	public int getRedArea() {
		return redArea;
	}

	public int getCounter() {
		return counter;
	}
	
	public void update(int cycles) {
		float delta;
		long curTime = System.currentTimeMillis();
		// The first call after a clear only records the time. Later calls add 3 distance units per
		// cycle, derive speed from the elapsed seconds and scale it by 1.25. Example: 1 cycle in 1
		// s gives 3/1000*3600/1 = 10.8, scaled to 13.5. 2 cycles in 0.5 s give 54, which is
		// skipped.
		if (sysTime != 0) {
			delta = (float) ((curTime - sysTime) / 1000.0);
			time += delta;
			Log.e("WorkoutData","cycles="+cycles);
			int perdist=3*cycles;
			speed = perdist / 1000.0 * 3600.0 / delta;
			
			// average speed over the last readings
			//================================================
			
			double s = speed*1.25;
			Log.e("speed", "speed="+s);

			// Readings of 50 or more are skipped, and the rest are averaged over the last three.
			// If none has been kept yet, speed stays 0.
			if(s<50)speeds.add(s);
			if(speeds.size()>3) speeds.removeFirst();
			
			speed = 0;
			for(Double e:speeds) speed += e;
			if(speeds.size()>0) speed /= speeds.size();
			
			//==================================================
			
			if(speedFlag>=3)
			{
				speed=0;
				met=0;
				
			}
			dist += perdist;		
			if(perdist!=0)
			{
				// Example with met 3.5 over one second: 1748.7*3.5/24/3600 is about 0.071. Nothing
				// is added when no cycles were counted.
				calorie += result*met/24.0*delta/3600.0;		
			}	
			System.out.println("calorie"+calorie);
			sysTime = curTime;
		} else {
			sysTime = curTime;
		}
	}

	public void clear() {
		System.out.println("clear");
		time = 0;
		sysTime = 0;
		speed = 0.0;
		dist = 0;
		calorie = 0.0;
		pulse = 0;
		maxPulse = 0;
		minPulse = 0;
		otherArea = 0;
		simpleArea = 0;
		fatArea = 0;
		aerobicArea = 0;
		anaerobicArea = 0;
		redArea = 0;
		totalPulse = 0;
		counter = 0;
		
		speeds.clear();
	}
	
	/**
	 * Zones are fractions of userLimitPulse: below 50%, then bands up to 60, 70, 80 and 90%, then
	 * 90% and above. With 188.93, a pulse of 120 is at least 113.4 and below 132.3, so fatArea
	 * grows. Each reading lands in exactly one zone and raises counter.
	 */
	private void processPulse(int pulse) {
		totalPulse += pulse;
		if (pulse > maxPulse)
			maxPulse = pulse;
		if (pulse < minPulse)
			minPulse = pulse;
		if (pulse < (userLimitPulse * 0.5)) {
			otherArea++;
			counter++;
		} else if (pulse >= (userLimitPulse * 0.5) && pulse < userLimitPulse
				* 0.6) {
			simpleArea++;
			counter++;
		} else if (pulse >= (userLimitPulse * 0.6) && pulse < userLimitPulse
				* 0.7) {
			fatArea++;
			counter++;
		} else if (pulse >= (userLimitPulse * 0.7) && pulse < userLimitPulse
				* 0.8) {
			aerobicArea++;
			counter++;
		} else if (pulse >= (userLimitPulse * 0.8) && pulse < userLimitPulse
				* 0.9) {
			anaerobicArea++;
			counter++;
		} else if (pulse >= (userLimitPulse * 0.9)) {
			redArea++;
			counter++;
		}
		

	}
	
	public int getPulse(){
		return this.pulse;
	}

	/**
	 * Receives arg1 of each rate message. That includes the 0 sent after beats stop, which is
	 * counted in otherArea.
	 */
	public void setPulse(int pulse) {

		this.pulse = pulse;
		processPulse(this.pulse);
	}
	
	public double getSpeed(){
		return this.speed;
	}
	
	public double getCalorie(){
		return this.calorie;
	}
	
	public int getDist(){
		return this.dist;
		
	}
	public void growspeedFlag(boolean zero)
	{
		if(zero==false)
		{
			speedFlag=speedFlag+1;
		}
		else
		{
			// Motion resets the count and counts one cycle in update() straight away.
			speedFlag=0;
			update(1);
		}
	}
}
