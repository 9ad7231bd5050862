/*
 * Signs a user in by phone number and password, or goes straight to MainActivity when a saved
 * userid, mobile and secret exist and the device is online. A login press validates the input,
 * shows the shared progress dialog and sends two requests together. One is a profile lookup whose
 * reply onSuccess caches in the huanxinMineInfo preferences. The other is the user/login post,
 * whose reply onLoginResponse handles. A successful login stores the session, starts the chat
 * login through HXLogin with the same credentials and opens MainActivity without waiting for it.
 * HXLogin's success callback then reads the cached profile to set the chat nickname, avatar and
 * name.
 */
package com.valvotra.goodcar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.dialog.DialogBuilder;
import com.valvotra.goodcar.huanxin.db.DemoDBManager;
import com.valvotra.goodcar.huanxin.db.DemoHelper;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.Hint;
import com.valvotra.goodcar.util.Judge;
import com.valvotra.goodcar.util.Network;
import com.valvotra.goodcar.util.Store;
import com.valvotra.goodcar.util.Tools;
import com.valvotra.goodcar.view.IconTextView;
import com.valvotra.goodcar.volley.XutilsRequest;
import com.valvotra.goodcar.volley.XutilsResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, XutilsResultCallback {
    EditText editTextPass;
    EditText editTextUser;
    Button buttonLogin;
    TextView textRegister;
    TextView textForget;
    Store store;
    /**
     * Created anew on each valid login press and dismissed from onLoginResponse and from both chat
     * login callbacks, so it is null until the first press.
     */
    private ProgressDialog pd;
    String mobile;
    /**
     * 拨打电话
     */
    TextView text_dianhua;
    IconTextView icon_right;
    TextView text_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        Helper.blockTopper(this, "登录", true, "注册");
        text_dianhua = (TextView) findViewById(R.id.text_dianhua);
        // The register link is the view with id icon_right, so onClick matches the register case
        // by that id.
        textRegister = (TextView) findViewById(R.id.icon_right);
        text_left = (TextView) findViewById(R.id.text_left);
        text_left.setVisibility(View.VISIBLE);
        editTextPass = (EditText) findViewById(R.id.text_loginpass);
        editTextUser = (EditText) findViewById(R.id.text_loginuser);
        editTextUser.setInputType(InputType.TYPE_CLASS_PHONE);
        textForget = (TextView) findViewById(R.id.text_forget);
        buttonLogin = (Button) findViewById(R.id.btn_login);

        // Session store: onCreate reads userid, mobile and secret from it to decide auto-login,
        // and onLoginResponse writes invitecode to it.
        store = Store.init(this, "app", Context.MODE_APPEND);
        String userid = store.getString("userid");
        String mobile = store.getString("mobile");
        String secret = store.getString("secret");

        // Auto-login needs all three values and a network connection. If the device is offline or
        // any value is missing, the login form stays up with its listeners attached.
        if (userid != null && mobile != null && secret != null) {
            if (Network.isOnline(this)) {
                // Groups and conversations are loaded here because HXLogin is not called on this
                // path.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                startIndex();
            }
        }

        text_dianhua.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        textRegister.setOnClickListener(this);
        textForget.setOnClickListener(this);
    }

    private void startIndex() {
        Intent index = new Intent(this, MainActivity.class);
        // finish() removes the login screen, so going back from MainActivity does not return to
        // it. The tiaozhuan extra uses the same text as both key and value.
        index.putExtra("tiaozhuan", "tiaozhuan");
        startActivity(index);
        finish();
    }

    @Override
    public void onClick(View args) {
        // Login is refused with a toast when offline. Register and forgot-password open their
        // screens with register set to true and false. Ids not matched here go to
        // MyApplication.onCommonClick.
        if (args.getId() == R.id.btn_login) {
            if (!Network.isOnline(this)) {
                Hint.Short(this, "请打开网络");
            } else {
                this.onLoginButtonClick(args);
            }
        } else if (args.getId() == R.id.icon_right) {
            Intent intent = new Intent(this, Regisr2Activity.class);
            intent.putExtra("register", true);
            this.startActivity(intent);
        } else if (args.getId() == R.id.text_forget) {
            Intent intent = new Intent(this, ResetActivity.class);
            intent.putExtra("register", false);
            this.startActivity(intent);
        } else if (args.getId() == R.id.text_dianhua) {

            DialogBuilder dialog = DialogBuilder.builder(this)
                    .setTitle("拨打电话")
                    .setMessage("400-000-0000");

            // The call is placed only after the user confirms, using ACTION_CALL with the same
            // number shown in the message.
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + "400-000-0000"));
                    LoginActivity.this.startActivity(intent);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            MyApplication.onCommonClick(this, args);
        }
    }

    private void onLoginResponse(JSONObject response) throws JSONException {

        // result decides the branch. True means data is an object with userid, mobile, secret and
        // invitecode; false means data is a message string shown as a toast. A missing key throws
        // JSONException out to the listener.
        boolean result = response.getBoolean("result");

        if (result) {
            JSONObject data = response.getJSONObject("data");
            String userid = data.getString("userid");
            String mobile = data.getString("mobile");
            String secret = data.getString("secret");
            String invitecode = data.getString("invitecode");
            store.put("invitecode", invitecode);
            store.commit();

            MyApplication.setUser(userid, mobile, secret);


            // Only the trimmed phone number is kept in nameAndpwd, and any stored userpsw is
            // removed; the password is held in memory in MyApplication.userpsw instead.
            SharedPreferences preferences = getSharedPreferences("nameAndpwd", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("username", editTextUser.getText().toString().trim());
            editor.remove("userpsw");
            editor.commit();
            MyApplication.userpsw = editTextPass.getText().toString().trim();
            // The chat login is asynchronous, so startIndex below runs before its callback. The
            // fields are read again here rather than reusing the values validated in
            // onLoginButtonClick.
            HXLogin(editTextUser.getText().toString().trim(), editTextPass.getText().toString().trim());

            pd.dismiss();
            startIndex();
        } else {
            pd.dismiss();
            Hint.Short(this, response.getString("data"));

        }
    }

    private void onLoginButtonClick(View args) {
        String pass = editTextPass.getText().toString().trim();
        String user = editTextUser.getText().toString().trim();

        // Checks run in order: empty phone, phone format via Judge.isMobile, then empty password.
        // The first failure shows a toast and returns before any dialog or request, so an empty
        // phone field never reaches Judge.isMobile.
        if (user.length() == 0) {
            Hint.Short(this, "手机号码不能为空");
            return;
        }
        if (!Judge.isMobile(user)) {
            Hint.Short(this, "手机号码输入有误");
            return;
        }
        if (pass.length() == 0) {
            Hint.Short(this, "登录密码不能为空");
            return;
        }
        pd = new ProgressDialog(this);
        //设置ProgressDialog 提示信息
        pd.setMessage("登录中...");
        pd.setCanceledOnTouchOutside(false);

        //让ProgressDialog显示
        pd.show();

        // The profile lookup is sent alongside the login post, not after it, so its reply may
        // arrive before or after the chat login finishes.
        requestNicknameFromServer(editTextUser.getText().toString().trim());

        MyApplication.disableView(args);
        AmyRequest.from(this).post("user/login").param("mobile", user).param("pwd", pass).submit(new AmyJsonListener() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                LoginActivity.this.onLoginResponse(jo);
            }
        });
    }

    public void HXLogin(String userName, String password) {
        DemoDBManager.getInstance().closeDB();
        EMClient.getInstance().login(userName, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // These values come from onSuccess of the profile lookup. If that reply has not
                // arrived or has failed, each value falls back to an empty string, and the avatar
                // becomes API_URL alone. A nickname of exactly "0" is not pushed to the profile.
                String nickname = getSharedPreferences("huanxinMineInfo", MODE_PRIVATE).getString("name", "");
                String headimg = getSharedPreferences("huanxinMineInfo", MODE_PRIVATE).getString("headimg", "");
                String mobile = getSharedPreferences("huanxinMineInfo", MODE_PRIVATE).getString("mobile", "");
                if (!nickname.equals("0"))
                    DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nickname);
                DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(MyApplication.API_URL + headimg);
                DemoHelper.getInstance().setCurrentUserName(mobile);
                try {
                    //保存好友信息
                    MyApplication.fanxinList = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    //保存好友数据
                    getSharedPreferences("huanxinlistdata", MODE_PRIVATE).edit().putString("huanxinlist", MyApplication.fanxinList.toString()).commit();
                    Log.e("login", MyApplication.fanxinList + "");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                //登录到聊天成功获取会话列表
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                pd.dismiss();
            }


            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                Log.e("聊天", "onError: " + message);
                // A chat login failure only shows a toast; the app session stored by
                // onLoginResponse is kept.
                Tools.runOnUIThreadToast(LoginActivity.this, "聊天登录失败。");
                pd.dismiss();
            }
        });
    }

    private void requestNicknameFromServer(String mobile) {

        RequestParams requestParams = new RequestParams();
        // The phone number goes as a query string parameter to book/getfriend/, and this activity
        // is passed as the result callback.
        requestParams.addQueryStringParameter("mobile", mobile);
        new XutilsRequest(MyApplication.API_URL + "book/getfriend/", requestParams, LoginActivity.this);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        SharedPreferences preferences = getSharedPreferences("huanxinMineInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();


        try {
            JSONObject object = new JSONObject(responseInfo.result);

            boolean result = object.getBoolean("result");

            if (result) {
                JSONArray jsonArray = object.getJSONArray("data");
                // Only the first entry of data is used. An empty array throws JSONException, which
                // is caught, so earlier huanxinMineInfo values stay unchanged. A false result also
                // writes nothing.
                JSONObject object1 = jsonArray.getJSONObject(0);
                String headimg = object1.getString("headimg");
                String mobile = object1.getString("mobile");
                String name = object1.getString("name");
                editor.putString("headimg", headimg);
                editor.putString("mobile", mobile);
                editor.putString("name", name);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed profile lookup is ignored, so HXLogin reads whatever huanxinMineInfo last held.
     */
    @Override
    public void onError(HttpException e) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event counts; held-key repeats fall through to return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {

            try {
                // Sleeps 700 ms on the calling thread, sends the user to the home screen, then
                // ends the whole process with System.exit, so the return true below is not
                // reached.
                Thread.sleep(700);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            System.exit(0);
            return true;
        }
        // Any other key returns false without calling super, so it is not marked as handled here.
        return false;
    }
}
