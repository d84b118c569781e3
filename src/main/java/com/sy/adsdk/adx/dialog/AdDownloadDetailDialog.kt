/*
 * Shows an app's download details in a bottom-sheet styled activity for an ad cached in
 * AdCache.itemCache. The intent supplies an integer key and optional ClickInfo. The key finds the
 * ad item, whose info fills the icon, name, version, filing number and developer. The same key
 * finds the click callback that the download button fires. The function, permission and privacy
 * entries each open AdComplianceDialog with a title and a url. Without a key or a cached item, the
 * activity finishes before building the rest.
 */
package com.sy.adsdk.adx.dialog

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.adx.ui.view.AdxClickButton
import com.sy.adsdk.core.AdCache
import com.sy.adsdk.core.AdItem
import com.sy.adsdk.core.ClickInfo
import com.sy.adsdk.core.ImageLoader
import com.sy.adsdk.core.Logger2
import com.sy.adsdk.core.ScreenUtils
import com.sy.adsdk.ui.dialog.AdComplianceDialog

/**
 * 弹出下载信息对话框
 */
class AdDownloadDetailDialog: Activity() {
    private var infoKey: Int = 0
    private var clickInfo: ClickInfo? = null
    private var adData: AdItem? = null

    private lateinit var mBtnDownload: AdxClickButton


    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT != 26){
            //Android 8.0 以外固定竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//竖屏
        }
        // Called before super.onCreate; zero as the enter animation means none, while the exit
        // uses the SDK's own animation resource.
        overridePendingTransition(0,R.anim.syad_activitydialog_exit_anim)
        super.onCreate(savedInstanceState)
        // 0 marks a missing key, so valid keys must be nonzero.
        infoKey = intent.getIntExtra("get_info_key", 0)
        if (infoKey == 0){
            finish()
            return
        }
        // May be null, in which case the button's click-info supplier returns null.
        clickInfo = intent.getParcelableExtra("click_info")


        setContentView(R.layout.syad_dialog_download_detail)
        window?.apply {
            val params: WindowManager.LayoutParams = this.attributes
            // Full screen width, with bottom gravity and a transparent background, makes the
            // window sit as a sheet along the bottom edge.
            params.width = ScreenUtils.getScreenWidth(this@AdDownloadDetailDialog)
            this.setGravity(Gravity.BOTTOM)
            this.setBackgroundDrawableResource(R.color.syad_color_transparent)
        }

        // When the item is gone, the dialog is closed.
        adData = AdCache.itemCache[infoKey, true]
        //缓存中已没有该广告
        if (adData == null){
            finish()
            return
        }

        findViewById<ImageView>(R.id.syad_iv_close).setOnClickListener {
            finish()
        }
        mBtnDownload = findViewById(R.id.syad_btn_download)
        mBtnDownload.setOnClickCallback {
            val callback = try {
                // The callback is looked up at click time rather than at creation, so one
                // registered for this key after the dialog opened is still found. A failing lookup
                // is logged, and the click then does nothing.
                AdCache.clickCallbacks.get(infoKey)
            } catch (e: Throwable) {
                Logger2.instance.logException(e)
                null
            }
            callback?.onClick(null, 0)
        }
        mBtnDownload.setOnGetAdClickInfo {
            clickInfo
        }

        //功能介绍
        findViewById<TextView>(R.id.syad_tv_function).setOnClickListener {
           showComplianceDialog("App功能介绍",adData?.info?.functionDesc)
        }

        //权限
        findViewById<TextView>(R.id.syad_tv_permission).setOnClickListener {
            showComplianceDialog("App权限",adData?.info?.permissionUrl)
        }

        //隐私
        findViewById<TextView>(R.id.syad_tv_privacy).setOnClickListener {
            showComplianceDialog("App隐私",adData?.info?.privacyUrl)
        }

        val mIvAdIcon = findViewById<ImageView>(R.id.syad_iv_ad_icon)
        val tvName = findViewById<TextView>(R.id.syad_tv_ad_name)
        val tvInfo = findViewById<TextView>(R.id.syad_tv_info)
        val tvDevelop = findViewById<TextView>(R.id.syad_tv_developer)

        ImageLoader.load(mIvAdIcon, adData?.info?.iconUrl, null)
        tvName.text = adData!!.appName()
        // The filing number is appended after a bar only when it is present; otherwise only the
        // version is shown.
        if (!adData?.info?.filingNumber.isNullOrEmpty()){
            tvInfo.text = "版本号：${adData?.info?.versionName}｜备案号：${adData?.info?.filingNumber}"
        }else{
            tvInfo.text = "版本号：${adData?.info?.versionName}"
        }
        tvDevelop.text = "开发者：${adData?.info?.developer}"

        // The button receives the ad last, after its click callback and click-info supplier are in
        // place.
        mBtnDownload.setAdsBean(adData!!)
    }

    private fun showComplianceDialog(title: String, url: String?){
        // A null or empty link makes the matching entry do nothing when tapped.
        if (url.isNullOrEmpty()) {
            return
        }
        val intent = Intent(this, AdComplianceDialog::class.java)
        intent.setPackage(packageName)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        // setPackage limits resolution to this app's own package; the NEW_TASK flag is added as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
