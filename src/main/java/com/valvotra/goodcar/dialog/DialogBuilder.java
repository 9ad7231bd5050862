/*
 * Wraps a Dialog built from the dialog_builder layout, with chained setters for the title,
 * message, cancelable flag and two buttons. It is created through builder(context). setButton sets
 * a button's text and makes it visible. A click on that button runs the given listener, if there
 * is one, and then dismisses the dialog.
 */
package com.valvotra.goodcar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.goodcar.R;

/**
 * 提示对话框：标题、内容、确定/取消按钮，点按钮后执行监听并关闭
 */
public class DialogBuilder {

	private Dialog dialog;
	private TextView title;
	private TextView message;
	private Button positive;
	private Button negative;

	private DialogBuilder(Context context) {
		dialog = new Dialog(context);
		// The window title is removed because the layout supplies its own title view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_builder);
		title = (TextView) dialog.findViewById(R.id.dialog_title);
		message = (TextView) dialog.findViewById(R.id.dialog_message);
		positive = (Button) dialog.findViewById(R.id.dialog_positive);
		negative = (Button) dialog.findViewById(R.id.dialog_negative);
	}

	public static DialogBuilder builder(Context context) {
		return new DialogBuilder(context);
	}

	public DialogBuilder setTitle(String text) {
		title.setText(text);
		return this;
	}

	public DialogBuilder setMessage(String text) {
		message.setText(text);
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positive, text, listener);
		return this;
	}

	public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negative, text, listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * A null listener is allowed, and then a click only closes the dialog.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The dialog closes after the listener has run, whichever button was pressed.
				dialog.dismiss();
			}
		});
	}
}
