/*
 * Fills in the shared title bar: sets the title, can show the back icons wired to finish the
 * activity, and can show text on the right. Every public overload leads into the private
 * five-argument version. The View-based overloads find the activity by unwrapping the view's
 * context.
 */
package com.valvotra.goodcar.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.valvotra.goodcar.R;

/**
 * 标题栏（layout/topper）
 */
public class Helper {

	public static void blockTopper(Activity activity, String title, boolean back) {
		blockTopper(activity, title, back, null);
	}

	public static void blockTopper(Activity activity, String title, boolean back, String rightText) {
		// The decor view is searched, so the title bar views must be inside this activity's
		// window.
		blockTopper(activity.getWindow().getDecorView(), activity, title, back, rightText);
	}

	public static void blockTopper(View root, String title) {
		blockTopper(root, title, false);
	}

	public static void blockTopper(View root, String title, boolean back) {
		blockTopper(root, activityOf(root.getContext()), title, back, null);
	}

	private static void blockTopper(View root, final Activity activity, String title, boolean back, String rightText) {
		((TextView) root.findViewById(R.id.text_title)).setText(title);

		if (back) {
			View back1 = root.findViewById(R.id.icon_back1);
			back1.setVisibility(View.VISIBLE);
			root.findViewById(R.id.icon_back2).setVisibility(View.VISIBLE);
			back1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// activity is null when no Activity was found in the context chain; the back
					// icon then shows but does nothing.
					if (activity != null) {
						activity.finish();
					}
				}
			});
		}

		if (rightText != null) {
			TextView right = (TextView) root.findViewById(R.id.icon_right);
			right.setText(rightText);
			right.setVisibility(View.VISIBLE);
		}
	}

	private static Activity activityOf(Context context) {
		// A view's context can be a ContextWrapper around the Activity, so base contexts are
		// followed until an Activity turns up or the chain ends.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
