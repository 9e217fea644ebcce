/*
 * Shows messages through one reused static Toast instead of making a new one per call.
 */
package com.lorvatec.ceekr.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast;

	public static void show(Context context, String text, int duration) {
		try {
			// On the first call toast is null, so this throws and the catch creates a Toast. A
			// reused toast keeps the duration it was created with.
			toast.getView().isShown();
			toast.setText(text);
		} catch (Exception e) {
			toast = Toast.makeText(context, text, duration);
		}
		toast.show();
	}
}
