/*
 * Reads the phone number when the button is tapped. It sends the number to ucenter/add_friend only
 * after checking that it is present and that Judge.isMobile accepts it. The text that the server
 * returns under data is shown as a short hint.
 */
package com.valvotra.goodcar.huanxin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvotra.goodcar.R;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.Hint;
import com.valvotra.goodcar.util.Judge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a friend request to the user with the typed phone number.
 */
public class AddContactActivity extends Activity implements View.OnClickListener {

	private EditText etAddPhone;
	private Button btnAddSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		Helper.blockTopper(this, "添加好友", true);
		etAddPhone = (EditText) findViewById(R.id.et_add_phone);
		btnAddSend = (Button) findViewById(R.id.btn_add_send);
		btnAddSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The input is trimmed first, so a field holding only spaces counts as empty.
		String phone = etAddPhone.getText().toString().trim();
		if (phone.length() == 0) {
			Hint.Short(this, "手机号码不能为空");
		} else if (!Judge.isMobile(phone)) {
			Hint.Short(this, "手机号码输入有误");
		} else {
			AmyRequest.from(this)
					.get("ucenter/add_friend")
					.param("mobile", phone)
					.submit(new AmyJsonListener() {
						@Override
						public void onResponse(JSONObject result) throws JSONException {
							// Whatever string the response holds under data is shown as is.
							Hint.Short(AddContactActivity.this, result.getString("data"));
						}
					});
		}
	}
}
