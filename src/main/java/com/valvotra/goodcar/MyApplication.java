/*
 * Holds process-wide state for the app: the signed-in user's id, mobile and secret, loaded from
 * the "app" store at startup and rewritten by setUser and removeUser, plus shared singletons such
 * as the Volley queue, the HTTP service and the store. onCreate has to run before the static
 * helpers, because it sets instance, store and volleyQueue, which they read. request takes an
 * AmyRequest, builds a JSON or image Volley request depending on the listener's type, and signs
 * JSON calls with the USER header from headers; an HTTP 401 clears the login and shows a login
 * prompt. Other helpers handle click debouncing, tag-driven navigation, update checks, URL
 * building, the device id, crash reporting and the chat contact cache.
 */
package com.valvotra.goodcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.hyphenate.easeui.domain.EaseUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.imagepicker.ImagePicker;
import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.adapter.LoadImage;
import com.valvotra.goodcar.dialog.DialogBuilder;
import com.valvotra.goodcar.huanxin.db.DemoHelper;
import com.valvotra.goodcar.huanxin.db.UserDao;
import com.valvotra.goodcar.network.AmyImageListener;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyJsonRequest;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.network.HttpService;
import com.valvotra.goodcar.util.Cache;
import com.valvotra.goodcar.util.Encoder;
import com.valvotra.goodcar.util.FileStore;
import com.valvotra.goodcar.util.Hint;
import com.valvotra.goodcar.util.IconFont;
import com.valvotra.goodcar.util.ImageLoaderConfig;
import com.valvotra.goodcar.util.Network;
import com.valvotra.goodcar.util.Store;
import com.valvotra.goodcar.view.IconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyApplication extends MultiDexApplication {

	/**
	 * Both appContext and instance point at this application once onCreate has run; helpers that
	 * read instance throw a NullPointerException if called before then.
	 */
	public static Context appContext;
	public static MyApplication instance;
	public static Store store;
	public static HttpService httpService;
	/**
	 * Created in onCreate; request adds every JSON and image request to this one queue.
	 */
	private static RequestQueue volleyQueue;
	/**
	 * The handler is bound to the looper of the thread that first loads this class.
	 */
	private static Handler mainHandler = new Handler();

	/**
	 * API_URL prefixes server calls and the crash report; APP_URL prefixes "WWW" tags in
	 * onCommonClick and the relative paths in buildLocation.
	 */
	public static String API_URL = "http://api.example/";
	public static String APP_URL = "http://api.example/";
	public static String APP_Ver = "http://api.example/";

	public static String deviceId;
	/**
	 * userid, mobile and secret are set by setUser and cleared by removeUser. noneLogin treats a
	 * null userid or mobile as signed out, and userid plus secret sign every request header.
	 */
	public static String userid;
	public static String mobile;
	public static String secret;
	/** The password of this run's sign-in, kept in memory only: the friend list's pull-down signs in to chat again with it. */
	public static String userpsw = "";

	public static final String WX_APIKEY = "YOUR_WX_APP_ID";

	/**
	 * Evaluated once, when the class loads, from the external storage root.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static final String BASE_PATH = SD_PATH + "/vjia/mall/";
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";

	private static final String TAG = "MyApplication";


	/**
	 * Activity request codes from 1 to 5. They are distinct, so a result handler can tell the
	 * capture, select, crop, file-chooser and five-select flows apart.
	 */
	public static final int RESULT_REQUEST_CAPTURE = 1;
	public static final int RESULT_REQUEST_SELECT = 2;
	public static final int RESULT_REQUEST_CROP = 3;
	public static final int RESILT_REQUEST_FILECHOOSER = 4;
	public static final int RESILT_REQUEST_FIVESELECT = 5;

	/**
	 * Reassigned each time checkUpdate finds a newer server version.
	 */
	static AlertDialog.Builder alert;
	static double lng1;
	static double lat1;

	public static List<String> fanxinList;

	/**
	 * 环信数据库操作
	 */
	public static UserDao dao = new UserDao(appContext);
	public static List<EaseUser> users = new ArrayList<EaseUser>();

	Map<String, String> header;


	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first because the chat helper init and the later setup steps rely on the
		// application context.
		appContext = this;
		instance = this;
        //环信初始化
		DemoHelper.getInstance().init(appContext);
		// Must run before setContactList or getContactList, which both use userDao.
		initDbDao(appContext);
		//环信初始化

		ImageLoaderConfig.initImageLoader(this, BASE_IMAGE_CACHE);
		IconFont.initIcontype();


		// Opened before the user fields are read below, since those reads go through it.
		store = Store.init(this, "app", MODE_APPEND);
		// Shared by all IconTextView instances; it needs to be set before any of them draws.
		IconTextView.typeface = Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf");
		deviceId = buildDeviceId();
		httpService = HttpService.newInstance(getApplicationContext());
		volleyQueue = Volley.newRequestQueue(this);

		// Restores the login that setUser saved, so noneLogin reflects the previous session after
		// a restart.
		userid = store.getString("userid");
		mobile = store.getString("mobile");
		secret = store.getString("secret");

		//选择图片类库（多图）
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new LoadImage());  //设置图片加载器
		imagePicker.setShowCamera(true);  //显示拍照按钮
		imagePicker.setSaveRectangle(true); //是否按矩形区域保存
		imagePicker.setSelectLimit(9);    //选中数量限制
		imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
		// The 800 px crop box is scaled down to a 200 px file, a quarter of its size on each side.
		imagePicker.setOutPutX(200);//保存文件的宽度。单位像素
		imagePicker.setOutPutY(200);//保存文件的高度。单位像素

		// Handles an exception left uncaught on any thread. It posts the model, SDK level, version
		// code and exception text to api/set_error, then ends the process through killProcess. If
		// getPackageInfo throws, neither the report nor the kill happens.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					RequestParams params = new RequestParams();
					params.addBodyParameter("model", Build.MODEL);
					params.addBodyParameter("systemCode",String.valueOf(Build.VERSION.SDK_INT));
					params.addBodyParameter("versionCode",String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
					params.addBodyParameter("throwException",ex.toString());

					// The send is asynchronous and both callbacks ignore the result. The only time
					// given to the upload is the two-second sleep in killProcess.
					new HttpUtils().send(HttpRequest.HttpMethod.POST,API_URL + "api/set_error",params,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

						}
					});

					killProcess();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a toast on a helper thread, blocks the calling thread for 2000 ms, then kills the
	 * process by its own pid.
	 */
	private void killProcess() {
		// The toast gets a looper of its own, as the crashed thread may have none or a dead one.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(getApplicationContext(),"程序出现错误，已上传错误报告。",Toast.LENGTH_SHORT).show();
				// Looper.loop does not return, so the helper thread lives until the process is
				// killed.
				Looper.loop();
			}
		}.start();
		// Gives the toast time to show and the pending crash report time to go out before the
		// process ends.
		SystemClock.sleep(2000);

		android.os.Process.killProcess(android.os.Process.myPid());
		Intent intent = new Intent(getApplicationContext(),MainActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Opens a named store in MODE_APPEND. The "app" store holds the login, and removeUser wipes
	 * the "gesture" store. Needs instance to be set.
	 */
	public static Store store(String name) {
		return Store.init(instance, name, MODE_APPEND);
	}

	/**
	 * Reads a string meta-data entry from the manifest. It returns null for a null key, a missing
	 * entry, or any exception, including a missing metaData bundle, which is caught.
	 */
	public static String getApplicationMeta(String key) {
		if (key == null)
			return null;

		String value = null;
		try {
			ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Returns null if the package lookup fails.
	 */
	public static String getVersion() {
		try {
			PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Falls back to 1 on failure, which checkUpdate then compares against the server code.
	 */
	public static int getVersionCode() {
		try {
			PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 1;
	}

	/**
	 * Joins the Build fields and the serial number into two strings and turns their 32-bit
	 * hashCodes into the high and low 64-bit halves of a UUID. The same build always gives the
	 * same id. The int is sign-extended, so a hash of -1 fills the high half with ones.
	 */
	private static String buildDeviceId() {
		String idCPUABI = "APP:" + android.os.Build.BOARD + ":" + android.os.Build.BRAND + ":" + android.os.Build.DEVICE + ":" +
				android.os.Build.DISPLAY + ":" +
				android.os.Build.HOST + ":" +
				android.os.Build.USER + ":" +
				android.os.Build.ID + ":" +
				android.os.Build.MANUFACTURER + ":" +
				android.os.Build.MODEL + ":" +
				android.os.Build.PRODUCT + ":" +
				android.os.Build.TAGS + ":" +
				android.os.Build.TYPE;

		String serial = "SN";
		try {
			// SERIAL is a static field, so get(null) works. Any reflection failure leaves the
			// default "SN".
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();
		} catch (Exception e) {
		}

		return new UUID(idCPUABI.hashCode(), serial.hashCode()).toString();
	}

	/**
	 * 60000 ms, so the view stays unclickable for one minute.
	 */
	public static void disableViewOneMinute(View view) {

		disableView(view, 60000);
		Log.d("60000", "60000");

	}

    /*
     * 用于应用升级检测 */

	public static void checkUpdate(final Activity activity) {
		// Sends a GET request with versionname fixed at "1" and compares the server's "code" to
		// the installed versionCode. The dialog appears only when the server's code is higher:
		// installed 12 and server 13 shows it, while 13 and 13 does not.
		AmyRequest.from(activity)
				.get(API_URL + "Version/index")
				.param("versiontype", "user")
				.param("versionname", "1")
				.submit(new AmyJsonListener() {

					@Override
					public void onResponse(final JSONObject response) throws JSONException {
						if (getVersionCode() < response.getInt("code")) {

							alert = new AlertDialog.Builder(activity);
							alert.setTitle("检测到新版本:" + response.getString("code"))

									.setMessage("请选择以下版本更新方式？")
									.setPositiveButton("更新", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											try {
												// The download url is read from the response only
												// when the button is pressed. If it is missing, the
												// JSONException is just printed.
												activity.startActivity(new Intent().setData(Uri.parse(response.getString("url")))
														.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
														.setAction(Intent.ACTION_VIEW));

											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									})
									.setNegativeButton("取消", null);
							alert.create();
							alert.show();
						}
					}
				});
	}

	/**
	 * Acts only on HTTP 401: it clears the stored login and shows a login prompt that finishes the
	 * activity. All other status codes are ignored.
	 */
	private static void onVolleyError(Activity activity, int statusCode) {
		if (401 == statusCode) {
			removeUser();
			askLogin(activity, true);
		}
	}

	/**
	 * Returns silently when offline, so the listener is never called. A listener that is neither a
	 * JSON nor an image listener is also ignored.
	 */
	public static void request(final AmyRequest request, final Object listener) {

		if (!Network.isOnline(instance)) {
			return;
		}

		final Activity activity = request.activity();
		final String url = request.url();
		String param = request.param();
		int method = request.method();

		if (listener instanceof AmyJsonListener) {

			// headers(null) is built when the request is created, so each call is signed with the
			// userid and secret current at that moment.
			AmyJsonRequest jr = new AmyJsonRequest(
					method,
					url,
					param,
					new com.android.volley.Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// Exceptions thrown by the caller's listener are caught and
								// printed, so a malformed response does not escape the callback.
								Log.d("API", response.toString());
								((AmyJsonListener) listener).onResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// networkResponse is null for timeouts and connection failures. The
						// resulting NullPointerException is swallowed, so only errors that carry
						// an HTTP status reach onVolleyError.
						onVolleyError(activity, error.networkResponse.statusCode);
					} catch (Exception e) {

					}
				}
			}, headers(null));

			volleyQueue.add(jr);

		} else if (listener instanceof AmyImageListener) {

			// Decodes at no more than 1080x1920 using RGB_565, which takes 2 bytes per pixel: a
			// full-size image takes 1080*1920*2 = 4,147,200 bytes. Failures are dropped, and the
			// listener is not told.
			ImageRequest ir = new ImageRequest(
					url,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap response) {
							try {
								((AmyImageListener) listener).onResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					},
					1080,
					1920,
					Bitmap.Config.RGB_565,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});

			volleyQueue.add(ir);

		}
	}

	/**
	 * Debounces a view for a default of 2000 ms.
	 */
	public static void disableView(View view) {
		disableView(view, 2000);
		Log.d("60000", "60000");
	}

	/**
	 * A view that is already unclickable returns at once, so repeated taps don't add timers; the
	 * first timer re-enables it. new Handler() needs a looper on the calling thread, which in
	 * practice means the UI thread.
	 */
	public static void disableView(final View v, int timeout) {

		if (!v.isClickable()) {
			return;
		}

		v.setClickable(false);

		//防抖动，延时后恢复可点击
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				v.setClickable(true);
			}
		}, timeout);

	}

	/**
	 * Only userid and mobile are checked; secret is not.
	 */
	public static boolean noneLogin() {
		return userid == null || mobile == null;
	}

	/**
	 * Returns true when a user is signed in. Otherwise it starts clazz and returns false so the
	 * caller stops.
	 */
	public static boolean mustLogin(Context context, Class clazz) {
		if (noneLogin()) {
			context.startActivity(new Intent(context, clazz));
			return false;
		}

		return true;
	}

	public static void askLogin(Context context) {
		askLogin(context, true);
	}

	/**
	 * The dialog cannot be cancelled, so the user has to press one of the two buttons. With close
	 * set and an Activity context, both buttons finish it; the confirm button first opens
	 * LoginActivity.
	 */
	public static void askLogin(final Context activity, final boolean close) {
		final DialogBuilder builder = DialogBuilder.builder(activity).setCancelable(false);

		builder.setTitle("登录提醒")
				.setMessage("你要访问的内容需要登录可见\n你尚未登录，请登录");
		builder.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (close && activity instanceof Activity) {
					((Activity) activity).finish();
				}
			}
		});
		builder.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, LoginActivity.class);
				activity.startActivity(intent);

				if (close && activity instanceof Activity) {
					((Activity) activity).finish();
				}
			}
		});
		builder.show();
	}

	public static void onCommonClick(Activity activity, View view) {
		// Debouncing happens before the tag check, so even views without a tag are disabled for
		// 2000 ms.
		disableView(view);

		if (view.getTag() == null) {
			return;
		}

		// The limit of 2 splits only at the first "@", so any later "@" stays in the location.
		String[] tags = ((String) view.getTag()).split("@", 2);

		String operator = tags[0];
		String location = tags[tags.length - 1];

		Log.i(TAG, "onCommonClick: " + view + "______" + location + "____" + tags + "___" + operator);

		if (operator.equalsIgnoreCase("LOGIN")) {
			if (!mustLogin(activity, LoginActivity.class)) {
				return;
			}
		}

		if (operator.equalsIgnoreCase("WWW")) {
			location = APP_URL + location;
		}

		// The scheme check is case-sensitive.
		if (location.startsWith("https://") || location.startsWith("http://")) {
			Log.i(TAG, "onCommonClick: startBrowser");
			startBrowser(activity, location, null);
		} else {
			// Anything else is loaded as a fully qualified class name, but only if it ends with
			// "Activity"; otherwise the click does nothing. A class that is not found is only
			// printed.
			if (location.endsWith("Activity")) {
				Log.i(TAG, "onCommonClick: " + location);
				try {
					activity.startActivity(new Intent(activity, Class.forName(location)));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * USER is md5(userid + ":" + secret) followed by userid: userid "42" with secret "s" gives
	 * md5("42:s") + "42". When no user is signed in, the string concatenation hashes "null:null".
	 * The map passed in is changed and returned.
	 */
	public static Map<String, String> headers(Map<String, String> headers) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		String USER = Encoder.md5(userid + ":" + secret) + userid;

		headers.put("USER", USER);

		Log.d("检测", "是否" + userid);

		return headers;
	}

	/**
	 * Uses the same USER signature as headers, plus FORWORD set to the given uid.
	 */
	public static Map<String, String> huanxinChatHeaders(Map<String, String> headers, String uid) {

		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		String USER = Encoder.md5(userid + ":" + secret) + userid;
		headers.put("USER", USER);
		headers.put("FORWORD", uid);

		return headers;
	}


	/**
	 * 异步图片加载器
	 * <p>
	 * activity 代表Activity自身
	 * imageView 显示的图片控件
	 * url 图片的路径
	 * isCache 是否启用缓存
	 */
	public static void imageLoader(final Activity activity, final ImageView imageView, final String url, final boolean isCache, final boolean png) {
		// A cached file is shown straight away and no network request is made.
		if (FileStore.imageExists(url, png)) {
			imageView.setImageBitmap(FileStore.imageBitmap(url, png));
			return;
		}


		AmyRequest.from(activity).get(url).submits(new AmyImageListener() {
			@Override
			public void onResponse(final Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);

				// The downloaded bitmap is written to disk only when isCache is set; otherwise the
				// next call downloads it again.
				if (isCache) {
					FileStore.imageSave(url, bitmap, png);
				}
			}

		});
	}

	/**
	 * WebView链接点击，跳转到浏览器访问
	 */
	public static void startBrowser(Context context, String url, String title) {

		// When offline, a toast is shown and nothing else happens. Otherwise an implicit intent is
		// sent, which needs an activity that declares the BROWSER action; title may be null.
		if (Network.isOffline(context)) {
			Hint.Short(context, "当前网络不可用，请稍候再试");
		} else {
			Intent intent = new Intent("com.valvotra.goodcar.intent.BROWSER");
			intent.putExtra("url", url);
			intent.putExtra("title", title);

			context.startActivity(intent);
		}
	}

	/**
	 * 登录用户信息储存到Store类里
	 */
	public static void setUser(String userid, String mobile, String secret) {
		// Memory is updated before the store, so code already running sees the new login at once;
		// commit then makes it persistent.
		MyApplication.userid = userid;
		MyApplication.mobile = mobile;
		MyApplication.secret = secret;

		Store store = MyApplication.store("app");
		store.put("userid", userid);
		store.put("mobile", mobile);
		store.put("secret", secret);

		store.commit();
	}

	/**
	 * 退出或更换登录，删除Store里的登录用户信息
	 */
	public static void removeUser() {
		// Clears the fields in memory and the saved keys, and empties the whole "gesture" store.
		userid = mobile = secret = null;

		Store store = MyApplication.store("app");
		store.remove("userid");
		store.remove("mobile");
		store.remove("secret");
		store.commit();

		MyApplication.store("gesture").clear();
	}

	/**
	 * Full http or https URLs are returned unchanged; matches needs the whole string to match.
	 * Paths starting with "/" are joined to the scheme and host of APP_URL, and other paths are
	 * appended to APP_URL.
	 */
	public static String buildLocation(String url) {
		String scheme = "(http|https)://.*";
		if (url.matches(scheme)) {
			return url;
		}

		String location = url;

		if (url.startsWith("/")) {
			int offset = APP_URL.indexOf("/", 10);
			location = APP_URL.substring(0, offset);
			location += url;

		} else {
			location = APP_URL + url;
		}

		return location;
	}

	/**
	 * 通过DownloadManager下载APK更新版本
	 */
	static void download(Activity activity, String url, boolean isForce) {
		// Queues the APK to be saved as Goodcar.apk in FileStore's save directory, shown in the
		// downloads UI. The activity is only used for the toast.
		DownloadManager downloadManager = (DownloadManager) instance.getSystemService(DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

		String filename = "Goodcar.apk";
		File destFile = new File(FileStore.getSaveDir() + File.separator + filename);

		request.setVisibleInDownloadsUi(true);
		request.setDestinationUri(Uri.fromFile(destFile));

		downloadManager.enqueue(request);
		Hint.Short(activity, "正在下载更新");
	}

	/**
	 * 加载用户信息，缓存到Cache类里
	 */
	static void userSummary(Activity activity) {
		// Skipped when no user is signed in or when offline. The data object is cached under
		// "summary" only when result is true.
		if (userid == null || Network.isOffline(activity)) {
			return;
		}

		AmyRequest.from(activity)
				.get("summary")
				.submit(new AmyJsonListener() {

					@Override
					public void onResponse(JSONObject response) throws JSONException {
						if (response.getBoolean("result")) {
							Cache.saveObject("summary", response.getJSONObject("data"), true);
						}
					}

				});
	}

	/**
	 * In-memory copy of the chat contacts, backed by userDao.
	 */
	private Map<String, EaseUser> contactList;
	private UserDao userDao;

	/**
	 * Held until replaced; getActivity returns null until this is called.
	 */
	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public Activity getActivity() {
		return this.mActivity;
	}

	private Activity mActivity;

	public static Handler getHandler() {
		return mainHandler;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * init dao
	 *
	 * @param context app context
	 */
	private void initDbDao(Context context) {
		userDao = new UserDao(context);
	}


	/**
	 * 设置联系人列表并保存到数据库
	 *
	 * @param contactList
	 */
	public void setContactList(Map<String, EaseUser> contactList) {
		// Replaces the cached map and writes a list copy of its values to the database.
		this.contactList = contactList;

		userDao.saveContactList(new ArrayList<EaseUser>(contactList.values()));
	}

	public Map<String, EaseUser> getContactList() {
		// The first call loads the contacts from the database. Later calls return the cached map
		// until setContactList replaces it.
		if (contactList == null) {
			contactList = userDao.getContactList();
		}
		return contactList;
	}
}
