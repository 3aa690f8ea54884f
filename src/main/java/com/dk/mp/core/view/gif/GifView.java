/*
 * Plays a GIF resource through android.graphics.Movie. It stretches the movie to the view's size
 * and redraws continuously while a movie is set.
 */
package com.dk.mp.core.view.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放GIF动画
 */
public class GifView extends View {
	public enum GifImageType {
		/** 解码完成后显示 */
		WAIT_FINISH,
		/** 边解码边显示 */
		SYNC_DECODER,
		/** 先显示第一帧 */
		COVER
	}

	private Movie movie;
	private GifImageType type = GifImageType.COVER;
	private long start;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		start = 0;
		invalidate();
	}

	public void setGifImageType(GifImageType type) {
		this.type = type;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// setGifImage resets start to 0, so the first draw after a new image fixes the start time.
		if (start == 0) {
			start = now;
		}
		// A zero duration becomes 1000 ms, so the modulo never divides by zero. For example, 2500
		// ms after start a 1000 ms GIF shows frame time 500.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime(type == GifImageType.COVER && now == start ? 0 : (int) ((now - start) % duration));
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		// Invalidating at the end of every draw keeps the animation running for as long as the
		// view is drawn.
		invalidate();
	}
}
