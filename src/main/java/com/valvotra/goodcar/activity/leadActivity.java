/*
 * Decides the first screen at launch. On the first run (the flag defaults to true) it sets the
 * flag to false, shows a full-screen guide layout, and opens SplashToActivity after 2 seconds. On
 * later runs it goes straight to SplashToActivity. Either way this screen finishes itself.
 */
package com.valvotra.goodcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.valvotra.goodcar.R;
import com.valvotra.goodcar.util.PrefUtils;

public class leadActivity extends Activity {
    public static final String isFirstKey = "isfirstkey";
    private static Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            enterHome();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written before the guide shows, so leaving early still skips the guide next
        // launch.
        if (PrefUtils.getBoolean(this, isFirstKey, true)) {
            //是第一次进入app
            PrefUtils.putBoolean(this, isFirstKey, false);
            //进入引导页
            //进入主页

            loadLeadUI();
            handler.postDelayed(runnable,2000);
        } else {
            startActivity(new Intent(this,SplashToActivity.class));
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps a destroyed screen from starting SplashToActivity.
        handler.removeCallbacks(runnable);
    }

    void enterHome(){
        startActivity(new Intent(this,SplashToActivity.class));
        finish();
    }
    /**
     * 加载引导页
     */
    private void loadLeadUI() {
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_lead);
    }
}
