/*
 * Builds a title-less dialog whose only content is a progress spinner on a transparent window. The
 * back key cancels it but a touch outside does not, and the caller is the one that shows it.
 */
package frame.storage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The small loading dialog screens show while a request runs: a spinning progress bar on a clear
 * window; the user may cancel it (the screen then cancels its request).
 */
public class LoadingDialogs {

	public static Dialog create(Context context) {
		Dialog dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
