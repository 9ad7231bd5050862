/*
 * Shows the given text as a short Toast.
 */
package com.valvotra.goodcar.util;

import android.content.Context;
import android.widget.Toast;

public class Hint {

	public static void Short(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
