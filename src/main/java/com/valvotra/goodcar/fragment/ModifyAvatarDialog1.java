/*
 * Shows a text-entry dialog with a live remaining-character count, capping the input at num
 * characters by deleting the excess as it is typed. The watcher keeps the latest text from
 * onTextChanged and trims it in afterTextChanged. The send button closes the dialog and then calls
 * fasong.
 */
package com.valvotra.goodcar.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvotra.goodcar.R;

public class ModifyAvatarDialog1 extends Dialog implements
		android.view.View.OnClickListener {
	private LayoutInflater factory;
	private RelativeLayout camera;
	private RelativeLayout clear;
	private RelativeLayout select;
	TextView sheyu, btn_fasong;
	EditText zishu;
	/**
	 * The character limit used both for the remaining count and for trimming.
	 */
	private int num=140;// 指定的字数
	public ModifyAvatarDialog1(Context context) {

		super(context);
		// The inflater is kept so onCreate can build the content view.
		factory = LayoutInflater.from(context);
	}

	public ModifyAvatarDialog1(Context context, int theme) {

		super(context, theme);
		factory = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View view = factory.inflate(R.layout.yi_jian_dialog, null);
		setContentView(view);

		zishu = (EditText) findViewById(R.id.zishu);// 输入框
		sheyu = (TextView) findViewById(R.id.sheyu);// 剩余字数
		btn_fasong = (TextView) findViewById(R.id.btn_fasong);// 发送
		btn_fasong.setOnClickListener(this);
        
		
		
		
		zishu.addTextChangedListener(new TextWatcher() {
			// 创建变量存储文本框最新字符串content
			private CharSequence wordNum;
			// 初始化光标位置
			private int selectionStart;
			private int selectionEnd;

			// 开始变化前

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 文字变化
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				wordNum = s;// 实时记录输入的字数

			}

			// 文字变化完毕
			public void afterTextChanged(Editable editable) {

				// Goes negative for a moment when text overflows, for example -3 at 143
				// characters, before the trim below brings it back to 140.
				int number = num - editable.length();

				sheyu.setText("还可以输入" + number + "个字");
				selectionStart = zishu.getSelectionStart();
				selectionEnd = zishu.getSelectionEnd();

				// Example: with num 140, 143 characters and the cursor at 50, excess is 3, end is
				// 50, characters 47 to 50 are deleted and the cursor goes to 47. With the cursor
				// at 2, which is less than 3, end is the full length of 143, and characters 140 to
				// 143 are deleted.
				if (wordNum.length() > num) {
					// 多出的字从光标前截去，光标前不够时从末尾截去
					int excess = wordNum.length() - num;
					int end = selectionEnd >= excess ? selectionEnd : editable.length();
					editable.delete(end - excess, end);// 截取指定字数的文字
					int tempSelection = Math.min(end - excess, editable.length());
					// Setting the text runs this watcher again, but the length is now num, so no
					// further trimming happens and the count is refreshed.
					zishu.setText(editable);
					zishu.setSelection(tempSelection);// 恢复光标位置

				}
			}
		});
		
		
	}

	
	public void onClick(View v) {
		if (v.getId() == R.id.btn_fasong) {
			// The dialog is dismissed before fasong runs.
			dismiss();
			fasong();
		}

	}

	public void fasong(){
		
	}

}
