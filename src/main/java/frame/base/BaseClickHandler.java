package frame.base;

import android.content.Context;
import android.content.Intent;

/**
 * A screen part that switches between the app's main screens.
 */
public abstract class BaseClickHandler extends BaseController {

	public BaseClickHandler(Context context) {
		super(context);
	}

	/** Brings the screen forward, reusing it when it is already open. */
	public void openActivity(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/** Opens the screen afresh, closing the one already open and those above it. */
	public void reopenActivity(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
