package frame.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A part of a screen (a top bar, a tab bar) that takes its views' clicks for the screen it sits in.
 */
public abstract class BaseController implements View.OnClickListener {

	protected Context context;

	public BaseController(Context context) {
		this.context = context;
	}

	/** Closes the screen. */
	public void goBack() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
