/*
 * Wraps an AdxVideoView that fills this frame and turns its state reports into two callbacks for
 * splash screens. The caller sets onPlayStartCallback and onPlayCompleteCallback, then calls
 * setDataSource, then startPlay. The sound setting that startPlay passes comes from the ad given
 * to setDataSource. If setDataSource was never called, sound defaults to on.
 */
package com.sy.adsdk.adx.ad.splash.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sy.adsdk.adx.ui.view.AdxVideoView
import com.sy.adsdk.core.AdItem
import com.sy.adsdk.core.ReportLevel
import com.sy.adsdk.core.VideoListener
import com.sy.adsdk.ui.view.KeepView

/**
 * 开屏视频播放view
 */
class AdxSplashVideoView: FrameLayout, KeepView {
    private lateinit var mVideoView: AdxVideoView
    var onPlayStartCallback: (() -> Unit)? = null
    var onPlayCompleteCallback: (() -> Unit)? = null
    /**
     * Guards the start callback so it fires at most once per view, even if the player reports
     * ReportLevelFour again.
     */
    private var startPending = true
    private var audioEnabled = true //是否播放有声音

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mVideoView = AdxVideoView(context)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(this.mVideoView, params!!)

        // The listener is attached during construction, so callbacks assigned later are still
        // reached because it reads the properties when each state arrives.
        setupVideoListener()
    }

    /**
     * 配置播放监听器
     */
    private fun setupVideoListener() {
        mVideoView.setVideoListener(object : VideoListener{
            override fun onVideoPrepared() {
            }

            override fun onProgress(progress: Long, duration: Long) {
            }

            override fun onError(code: Int, message: String) {
            }

            override fun onStateChanged(state: ReportLevel) {
                if (state == ReportLevel.ReportLevelFour && startPending){
                    onPlayStartCallback?.invoke()
                    startPending = false
                }else if (state == ReportLevel.ReportLevelNine){ //播完了
                    // Unlike the start callback, this one has no guard, so it runs on every
                    // ReportLevelNine report.
                    onPlayCompleteCallback?.invoke()
                }
            }

            override fun onVideoRelease() {
            }

        })

        //静音
        mVideoView.setVideoMute(true)
    }

    /**
     * 恢复播放
     */
    fun resumePlay(){
        this.mVideoView.resumePlay()
    }

    /**
     * 设置视频地址、广告数据
     * @param ad:广告数据
     */
    fun setDataSource(ad: AdItem){
        this.mVideoView.setDataSource(ad)
        // An ad marked mute gives false here, so startPlay then asks the player to play without
        // sound.
        this.audioEnabled = !ad.isMute()
    }


    //开始播放
    fun startPlay (){
        this.mVideoView.startPlay(audioEnabled)
    }

    //结束播放
    fun stopPlay(){
        this.mVideoView.stopPlay()
    }
}
