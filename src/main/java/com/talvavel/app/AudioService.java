/*
 * Plays three raw tracks in turn as a started and bound service, choosing each track as song[i %
 * 3] with i counting the tracks moved through. onCreate builds the first player only while the
 * application lists at least one activity, and otherwise stops itself. A start command begins
 * playback only when nothing plays and i is 0; each completed track moves on to the next one.
 * Bound clients reach next, mstart and mstop through AudioBinder.
 */
package com.talvavel.app;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.example.playbike.R;

public class AudioService extends Service implements MediaPlayer.OnCompletionListener {

	public MediaPlayer player;
	private final IBinder binder = new AudioBinder();

	@Override
	public IBinder onBind(Intent myintent) {
		return binder;
	}

	@Override
	public void onCompletion(MediaPlayer player) {

		System.out.println("------>" + i + "//" + i / 3);
		Loop();
		System.out.println("---->1");
	}

	/**
	 * The playback order; i % 3 picks from it, so i = 4 plays song[1].
	 */
	int song[] = { R.raw.music3, R.raw.music2,R.raw.music1 };
	public int i = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		
		System.out.println("----->musiconCreate" + i);
		// With no activity listed, player is never built.
		if (((rrfApp) this.getApplication()).getActivitys().size() > 0) {
			System.out.println("----->4" + i);
			player = MediaPlayer.create(this, song[i % 3]);
			player.setOnCompletionListener(this);
			
		} else {
			System.out.println("----->停止自己" + i);
			this.stopSelf();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("----->musiconCreate" + i);
		try {
			if (!player.isPlaying() && i == 0) {
				i += 3; // a whole round: marks it started, and song[1] still comes next
				player.start();
			}
		} catch (Exception e) {

		}
		// The system recreates the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		System.out.println("----->5" + i);
		try {

			if (player.isPlaying()) {
				player.stop();
				player.release();
			}

			player.release();
		} catch (Exception e) {

		}
	}

	/**
	 * Releases the current player and plays the next track: with i = 3 it moves to i = 4 and plays
	 * song[1].
	 */
	public void next() {
		System.out.println("------>2" + i + "//" + i % 3);
		player.stop();
		player.release();
		i++;
		player = MediaPlayer.create(this, song[i % 3]);
		player.setOnCompletionListener(this);
		player.start();
	}

	/**
	 * Completion takes the same steps as next, so the tracks repeat in order without end.
	 */
	public void Loop() {
		System.out.println("------>2" + i + "//" + i % 3);
		player.stop();
		player.release();
		i++;
		player = MediaPlayer.create(this, song[i % 3]);
		player.setOnCompletionListener(this);
		player.start();
	}

	/**
	 * Restarts the track at the current index on a fresh player.
	 */
	public void mstart() {

		System.out.println("----->musicmstart" + song[i % 3]);
		player.release(); // the old player, such as the one mstop left ready
		player = MediaPlayer.create(this, song[i % 3]);
		player.setOnCompletionListener(this);
		player.start();
	}

	public void mstop() {
		
		System.out.println("---->6");
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
		// Resetting i and making a new player lets the next start command play again.
		i = 0;
		player = MediaPlayer.create(this, song[i % 3]);
		player.setOnCompletionListener(this);
	}
 /**
  *这个是内部类特殊绑定需要
  */
	public class AudioBinder extends Binder {
		/**
		 * Hands bound clients the running service so they can call its methods directly.
		 */
		public AudioService getService() {
			return AudioService.this;
		}
	}
}
