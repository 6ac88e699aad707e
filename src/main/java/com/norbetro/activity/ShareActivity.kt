/*
 * Shows an image that callers hand over through static setters, and shares it to a platform the
 * user picks. Callers must call setBitmap, and set any content, flag or extra, before launch,
 * because the screen reads only these companion fields. On create, a background task saves the
 * bitmap to a file. A share uses that path, or saves the file itself if no path is set yet. The
 * companion object is the lock that keeps the two saves and the recycle in finish from
 * overlapping.
 */
package com.norbetro.activity

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.sharesdk.framework.Platform
import cn.sharesdk.system.text.ShortMessage
import cn.sharesdk.tencent.qq.QQ
import com.norbetro.R
import com.norbetro.app.BaseActivity2
import com.norbetro.share.ShareHelper
import com.norbetro.stats.EventTracker
import com.norbetro.task.TaskRegistry
import com.norbetro.util.BitmapUtil
import com.norbetro.util.CalendarUtil
import com.norbetro.util.NoviceGuidance
import com.norbetro.view.ShareView

class ShareActivity : BaseActivity2() {

    private lateinit var mShareImg: ImageView
    private lateinit var mShareView: ShareView
    /**
     * Held per screen, so each launch saves the image again even when the companion bitmap is the
     * same.
     */
    private var cachedSharePath: String? = null
    /**
     * A one-element array lets the guide call and its dismiss callback share one slot.
     * onBackPressed ignores back while the first element is true.
     */
    private var guideVisible = booleanArrayOf(false)

    private fun shareToPlatform(platform: Platform?) {
        if (platform == null) return
        // A QQ share with no valid client stops here with a toast, and the screen stays open.
        if (QQ.NAME == platform.name && !platform.isClientValid) {
            showToast("QQ版本过低或者没有安装，需要升级或安装QQ才能使用")
            return
        }
        if (ShortMessage.NAME == platform.name) {
            // SMS shares the text content rather than the image, and returns without finishing, so
            // the screen stays open.
            ShareHelper.shareSms(this, shareContent, platform.name, shareExtra ?: "")
            return
        }
        // The image is normally saved by loadShareImageAsync. When no path is set yet at share
        // time, it is saved here on the calling thread instead, after any save still running.
        synchronized(ShareLauncher) {
            if (cachedSharePath == null) {
                cachedSharePath = ShareHelper.saveShareImage(this, shareBitmap, true)
            }
        }
        // The path may still be null if the save produced none. That value is passed on unchanged.
        ShareHelper.shareToPlatform(this, cachedSharePath, platform.name, shareExtra ?: "")
        finish()
    }

    private fun initViewsAndShowGuide() {
        mShareImg = findViewById<View>(R.id.iv_share) as ImageView
        mShareView = findViewById<View>(R.id.view_share) as ShareView
        TaskRegistry.dispatchEventText(this, "huang", -5, null)
        NoviceGuidance.showGuide(guideVisible, shareFlag ?: false, "huang_share",
            this as Activity, mShareView.gridView, object : NoviceGuidance.GuideCallback {
                override fun onDismiss() {
                    // The dismiss handler clears the slot, so back works again after the guide
                    // closes.
                    if (guideVisible.size > 0) guideVisible[0] = false
                    TaskRegistry.dispatchEventText(this@ShareActivity,
                        "huang", -5, "guide")
                    EventTracker.trackEvent(this@ShareActivity, "看黄历_新手引导蒙层_黄历详情页_分享平台点击")
                    showToast("分享成功后，即可获得奖励")
                }
            })
    }

    private fun bindShareViewListener() {
        mShareView.setOnEventListener(object : ShareView.ShareEventListener {
            override fun onCancel() { finish() }
            override fun onShare(platform: Platform) { shareToPlatform(platform) }
        })
    }

    private fun loadShareImageAsync() {
        postToBackground {
            // Holding the lock keeps finish from recycling the bitmap mid-save, and makes
            // shareToPlatform wait for this save.
            synchronized(ShareLauncher) {
                cachedSharePath = ShareHelper.saveShareImageAndRecycle(this, shareBitmap, true, false)
            }
        }
    }

    private fun setupShareView() {
        mShareView.setShareType(
            listOf(
                ShareView.SharePlatform.WECHAT,
                ShareView.SharePlatform.WECHATMOMENTS,
                ShareView.SharePlatform.QQ,
                ShareView.SharePlatform.QQZONE
            )
        )
        // A bitmap recycled by an earlier finish is not shown. The image then stays empty.
        shareBitmap?.let {
            if (!it.isRecycled) {
                mShareImg.setImageDrawable(BitmapDrawable(resources, it))
            }
        }
    }

    /**
     * Recycles the shared bitmap when the screen closes, once the image no longer shows it and no
     * save is running. setBitmap must be called again before the next launch.
     */
    override fun finish() {
        super.finish()
        mShareImg.setImageDrawable(null)
        synchronized(ShareLauncher) {
            BitmapUtil.recycleBitmap(shareBitmap)
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the guide is marked visible.
        if (guideVisible.size <= 0 || !guideVisible[0]) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        // The views are bound first, because the listener, the save task and setupShareView all
        // use them or the companion state.
        initViewsAndShowGuide()
        bindShareViewListener()
        loadShareImageAsync()
        setupShareView()
    }

    /**
     * These fields live beyond one screen, so values from an earlier launch remain until they are
     * set again.
     */
    companion object ShareLauncher{
        private var shareBitmap: Bitmap? = null
        private var shareContent: String? = null
        private var shareFlag: Boolean? = false
        private var shareExtra: String? = null

        fun launch(context: Context){
            CalendarUtil.startActivityByClass(context, ShareActivity::class.java)
        }

        fun setBitmap(shareBitmap: Bitmap) {
            this.shareBitmap = shareBitmap
        }

        fun setFlag(flag: Boolean?) {
            shareFlag = flag
        }

        fun setContent(shareContent: String) {
            this.shareContent = shareContent
        }

        fun setExtra(extra: String?) {
            shareExtra = extra
        }
    }
}
