/*
 * Shows a web page in its own activity, with a title bar and a close button. Callers launch it
 * through start, which packs a title and a URL into the intent. onCreate reads them back and
 * closes at once when the URL is missing. Otherwise it loads the page, and each page title the web
 * view reports replaces the title that was passed in.
 */
package com.sy.adsdk.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.ui.view.AdWebView

class AdComplianceDialog : Activity() {

    private var titleView: TextView? = null
    private var webView: AdWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")

        // TextUtils.isEmpty is true for both null and "", so the activity finishes before any
        // layout is set and the url!! below never sees null.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }

        setContentView(R.layout.syad_dialog_compliance)
        titleView = findViewById(R.id.syad_tv_title)
        titleView?.text = title

        findViewById<ImageView>(R.id.syad_iv_close).setOnClickListener {
            finish()
        }

        webView = findViewById(R.id.syad_webview)
        // The listener writes into titleView, so it must be attached after titleView is looked up
        // above.
        webView?.setListener(object : AdWebView.OnTitleListener {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                titleView?.text = title
            }
        })

        webView?.loadUrl(url!!)

        setFinishOnTouchOutside(true)
    }

    override fun onStart() {
        super.onStart()
    }

    companion object {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, AdComplianceDialog::class.java)
            // Setting the package keeps the intent inside this app. NEW_TASK is needed because
            // startActivity from a context that is not an Activity, such as the application
            // context, requires it.
            intent.`package` = context.packageName
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
