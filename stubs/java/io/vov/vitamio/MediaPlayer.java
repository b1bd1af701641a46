/*
 * Stand-in for Vitamio's MediaPlayer: hands on to the android.media.MediaPlayer that Android's
 * VideoView prepared (see io.vov.vitamio.widget.VideoView).
 */
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {
	private final android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	/**
	 * On Android a speed set on a prepared player also starts it, which this call must not do, so
	 * the speed is handed on only while playing (a player not yet started plays at 1).
	 */
	public void setPlaybackSpeed(float speed) {
		if (player.isPlaying()) {
			player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		}
	}

	/** Android's player has no quality setting: it decodes at the file's own quality. */
	public void setVideoQuality(int quality) {
	}

	public void setLooping(boolean looping) {
		player.setLooping(looping);
	}

	public long getDuration() {
		return player.getDuration();
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
