/*
 * Stand-in for Vitamio's VideoView: Android's own VideoView, whose prepared listener is Vitamio's
 * OnPreparedListener.
 */
package io.vov.vitamio.widget;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Vitamio's own VideoView extends SurfaceView, not Android's VideoView.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(final OnPreparedListener l) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				l.onPrepared(new MediaPlayer(mp));
			}
		});
	}
}
