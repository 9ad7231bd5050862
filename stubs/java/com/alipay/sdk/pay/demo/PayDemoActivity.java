// Stand-in for the Alipay SDK demo payment screen (com.alipay.sdk.pay.demo): GoodCar only creates it with `new`
// (HomeFragment) and never opens it, so it is an empty Activity.
package com.alipay.sdk.pay.demo;

import android.app.Activity;

public class PayDemoActivity extends Activity {
}
