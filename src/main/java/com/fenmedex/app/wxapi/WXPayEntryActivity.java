package com.fenmedex.app.wxapi;

/**
 * WeChat opens this activity to deliver payment answers; they are handled like all others.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
