package frame.storage;

import android.app.Dialog;
import android.content.Context;

/**
 * The loading dialog under the name the app's fragments call.
 */
public class DialogHelper {

	public static Dialog createLoadingDialog(Context context) {
		return LoadingDialogs.create(context);
	}
}
