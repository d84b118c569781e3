package com.fenmedex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import wechat.WxApi;

/**
 * WeChat opens this activity (by its fixed name under the app package) to deliver an answer;
 * it passes the answer to WxApi and closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApi.handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WxApi.handleIntent(intent);
        finish();
    }
}
