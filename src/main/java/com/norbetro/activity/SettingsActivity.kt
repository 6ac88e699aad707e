/*
 * Shows and saves the resident notification, festival and fortune switches, and offers a logout
 * entry when a config flag and a login both hold. onCreate runs the steps in a fixed order: read
 * the stored flags, bind the views, attach the listeners, then register a receiver. A broadcast
 * can change the resident switch from outside, and the skipNotificationToggle flag keeps that
 * change from being saved and applied a second time. The receiver stays registered until
 * onDestroy.
 */
package com.norbetro.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norbetro.R
import com.norbetro.analytics.Analytics
import com.norbetro.analytics.AnalyticsEvent
import com.norbetro.alerts.ReminderScheduler
import com.norbetro.app.BaseActivity2
import com.norbetro.data.ConfigPrefs
import com.norbetro.data.NotificationSettings
import com.norbetro.data.ResidentNotificationHelper
import com.norbetro.notification.NotificationUtils
import com.norbetro.stats.EventTracker
import com.norbetro.usercenter.UserCenterHelper
import com.norbetro.util.CalendarUtil
import com.norbetro.view.CommonDialog
import com.norbetro.view.SwitchButton

class SettingsActivity : BaseActivity2() {

    private lateinit var mNotificationSwitchButton: SwitchButton
    private lateinit var mFestivalSwitchButton: SwitchButton
    private lateinit var mFortuneSwitchButton: SwitchButton
    private lateinit var mNotificationDetailView: TextView
    private lateinit var mFestivalDetailView: TextView
    private lateinit var mFortuneDetailView: TextView
    private lateinit var mLogoutLayoutView: LinearLayout
    private var receiver: NotificationReceiver? = null

    private var notificationEnabled = true
    private var festivalEnabled = true
    private var fortuneEnabled = true
    /**
     * While true, the notification switch listener saves and applies each change. The receiver
     * sets it false only around its own setChecked, and the listener's else branch sets it back to
     * true.
     */
    private var skipNotificationToggle = true

    /**
     * Reads the three stored flags. This must run before initViews, which sets the
     * switches and texts from these fields.
     */
    private fun loadSettings() {
        notificationEnabled = NotificationSettings.isResidentNotification(this)
        festivalEnabled = NotificationSettings.isFestivalEnabled(this)
        fortuneEnabled = NotificationSettings.isFortuneEnabled(this)
    }

    /**
     * Binds the views and shows the stored state. The switches are set with the no-event call, so
     * the listeners attached afterwards in initListeners do not fire and write the same
     * values back.
     */
    private fun initViews() {
        mNotificationDetailView = findViewById<View>(R.id.settings_notification_detail_view) as TextView
        mNotificationSwitchButton = findViewById<View>(R.id.settings_notification_switch_button) as SwitchButton
        mFestivalDetailView = findViewById<View>(R.id.settings_festival_detail_view) as TextView
        mFestivalSwitchButton = findViewById<View>(R.id.settings_festival_switch_button) as SwitchButton
        mFortuneDetailView = findViewById<View>(R.id.settings_fortune_detail_view) as TextView
        mFortuneSwitchButton = findViewById<View>(R.id.settings_fortune_switch_button) as SwitchButton
        mLogoutLayoutView = findViewById<View>(R.id.settings_logout_layout) as LinearLayout

        mNotificationSwitchButton.setCheckedImmediatelyNoEvent(notificationEnabled)
        mNotificationDetailView.setText(
            if (notificationEnabled) R.string.setting_enable else R.string.setting_notification_disable_tips
        )
        mFestivalSwitchButton.setCheckedImmediatelyNoEvent(festivalEnabled)
        mFestivalDetailView.setText(
            if (festivalEnabled) R.string.setting_enable else R.string.setting_festival_disable_tips
        )
        mFortuneSwitchButton.setCheckedImmediatelyNoEvent(fortuneEnabled)
        mFortuneDetailView.setText(
            if (fortuneEnabled) R.string.setting_enable else R.string.setting_fortune_disable_tips
        )
        // The logout row is shown only when both checks pass, so a logged-in user whose config
        // flag is off does not see it.
        val showLogout = ConfigPrefs.isXqlmEnabled(this) && UserCenterHelper.isLoggedIn(this)
        mLogoutLayoutView.visibility = if (showLogout) View.VISIBLE else View.GONE
    }

    /**
     * Attaches all click and switch listeners. This needs the views bound by initViews
     * first, since the lateinit fields are read here.
     */
    private fun initListeners() {
        // When backToMain is true, the main screen is started before this one finishes. Otherwise
        // finish alone returns to the previous screen.
        findViewById<View>(R.id.title_back).setOnClickListener {
            if (backToMain) {
                CalendarMainActivity.start2(this)
            }
            finish()
        }
        findViewById<View>(R.id.settings_feedback_layout).setOnClickListener {
            FeedbackActivity.open(this)
        }
        findViewById<View>(R.id.settings_about_us_layout).setOnClickListener {
            AboutUsActivity.LAUNCHER.launch(this)
        }
        findViewById<View>(R.id.settings_business_card_ayout).setOnClickListener {
            UserInformationActivity.launchForBusinessCard(this)
            Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_SETTING_BUSINESS_CARD)
        }
        // Unlike the festival and fortune switches, this one is guarded by skipNotificationToggle,
        // because the receiver also moves it.
        mNotificationSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            if (skipNotificationToggle) {
                notificationEnabled = isChecked
                NotificationSettings.setResidentNotification(this, isChecked)
                mNotificationDetailView.setText(
                    if (notificationEnabled) R.string.setting_enable else R.string.setting_notification_disable_tips
                )
                // The two branches are mirror steps. Turning on clears the saved resident state,
                // then refreshes the notification. Turning off saves a default count, schedules
                // the resident job, then cancels the shown notification.
                if (notificationEnabled) {
                    ResidentNotificationHelper.clearResidentNotification(this)
                    NotificationUtils.refreshResident(this, false)
                } else {
                    ResidentNotificationHelper.saveDefaultResidentCount(this)
                    ReminderScheduler.scheduleResident(this)
                    NotificationUtils.cancelResident(this)
                }
                // isChecked equals notificationEnabled at this point, so the event matches the
                // state that was just saved.
                if (isChecked) {
                    Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_SETTING_OPEN_RESIDENT_NOTIFICATION)
                } else {
                    Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_SETTING_CLOSE_RESIDENT_NOTIFICATION)
                }
            } else {
                // This branch saves nothing and leaves the detail text as it was, so a change
                // pushed by the receiver only moves the switch.
                skipNotificationToggle = true
            }
        }
        // This listener has no skip guard, so every checked-change callback stores the value and
        // logs an event.
        mFestivalSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            festivalEnabled = isChecked
            NotificationSettings.setFestivalEnabled(this, isChecked)
            mFestivalDetailView.setText(
                if (festivalEnabled) R.string.setting_enable else R.string.setting_festival_disable_tips
            )
            if (isChecked) {
                Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_FESTIVAL_NOTIFI_OPEN)
            } else {
                Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_FESTIVAL_NOTIFI_CLOSE)
            }
        }
        mFortuneSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            fortuneEnabled = isChecked
            NotificationSettings.setFortuneEnabled(this, isChecked)
            mFortuneDetailView.setText(
                if (fortuneEnabled) R.string.setting_enable else R.string.setting_fortune_disable_tips
            )
            if (isChecked) {
                Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_FORTUNE_NOTIFI_OPEN)
            } else {
                Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_FORTUNE_NOTIFI_CLOSE)
            }
        }
        // The click is tracked before the dialog opens, so it is counted even if the user then
        // declines.
        findViewById<View>(R.id.settings_logout).setOnClickListener {
            EventTracker.trackEvent(this, "设置_退出登录_点击")
            showLogoutDialog()
        }
    }

    /**
     * The receiver listens for the two resident actions for the whole life of the activity. Any
     * exception during creation or registration is printed and otherwise ignored, so the screen
     * still opens.
     */
    private fun registerResidentReceiver() {
        try {
            receiver = NotificationReceiver()
            val filter = IntentFilter()
            filter.addAction("action_cancel_resident_notification_norbetro")
            filter.addAction("action_open_resident_notification_norbetro")
            registerReceiver(receiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The null check skips the call when no receiver was created, and any exception from
     * unregistering is printed rather than thrown out of onDestroy.
     */
    private fun unregisterResidentReceiver() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves the resident switch to match a broadcast. It relies on initViews having run, which
     * onCreate ensures by registering only after it.
     */
    inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (mNotificationSwitchButton == null || context == null || intent == null) return
            val action = intent.action ?: return
            // Any other action leaves notificationEnabled unchanged, but the switch is still set
            // to the current value below.
            when (action) {
                "action_cancel_resident_notification_norbetro" -> notificationEnabled = false
                "action_open_resident_notification_norbetro" -> notificationEnabled = true
            }
            // the change comes from outside, so the switch listener must not save it again
            skipNotificationToggle = false
            // For example, when a cancel action arrives while the switch is on:
            // notificationEnabled becomes false, and setChecked(false) calls the listener. The
            // listener sees the flag false and only resets it, so nothing is stored.
            mNotificationSwitchButton.setChecked(notificationEnabled)
            // The flag is reset here as well, in case no listener callback ran. Otherwise it would
            // stay false, and the user's next toggle would be skipped.
            skipNotificationToggle = true
        }
    }

    private fun showLogoutDialog() {
        val dialog = CommonDialog(this)
        dialog.setMessage(getString(R.string.dialog_logout_msg))
        dialog.setMessageGravity(1)
        dialog.setConfirmText(getString(R.string.dialog_logout_confirm))
        dialog.setOnConfirmListener(object : CommonDialog.OnButtonClickListener {
            override fun onButtonClick(dialog: CommonDialog) {
                // After logout the row is hidden and the screen closes, so the row cannot be
                // tapped again on this screen.
                UserCenterHelper.logout(this@SettingsActivity)
                mLogoutLayoutView.visibility = View.GONE
                finish()
            }
        })
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        applyTransparentStatusBar()
        setClipPaddingView(findViewById(R.id.activity_title_bar))
        // This order is needed: the views read the loaded flags, and the listeners and the
        // receiver read the bound views.
        loadSettings()
        initViews()
        initListeners()
        registerResidentReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is removed only here, so broadcasts still update the switch while the
        // screen is in the background.
        unregisterResidentReceiver()
    }

    /**
     * The extra is stored under the key backToMain. Plain launch passes false, so the back button
     * only finishes.
     */
    companion object SettingsLauncher {
        fun launch(context: Context) {
            launchWithMainFlag(context)
        }

        /**
         * backToMain defaults to false, so it is true only when a caller passes it.
         */
        fun launchWithMainFlag(context: Context, backToMain: Boolean = false) {
            CalendarUtil.startActivityWithExtras(
                context,
                SettingsActivity::class.java,
                hashMapOf("backToMain" to backToMain)
            )
        }
    }
}
