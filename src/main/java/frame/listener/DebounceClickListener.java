package frame.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a click on to the given listener, ignoring the clicks that follow it within the interval (so
 * that a double tap does not pay, call or hang up twice).
 */
public class DebounceClickListener implements View.OnClickListener {

	private static final long DEFAULT_INTERVAL = 1000;

	private final View.OnClickListener listener;
	private final long interval;
	private long lastClick;

	public DebounceClickListener(View.OnClickListener listener) {
		this(listener, DEFAULT_INTERVAL);
	}

	public DebounceClickListener(View.OnClickListener listener, long intervalMillis) {
		this.listener = listener;
		this.interval = intervalMillis;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (lastClick != 0 && now - lastClick < interval) {
			return;
		}
		lastClick = now;
		listener.onClick(v);
	}
}
