package com.lorvatec.ceekr.util;

import android.app.Activity;
import android.content.Intent;

import com.lorvatec.ceekr.R;

/**
 * Hands a text and a link to the system share sheet.
 */
public class ShareUtils {

	public static void share(Activity activity, String text, String link) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
		activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_invite_title)));
	}
}
