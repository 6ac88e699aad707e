/*
 * Shows one day's almanac in a scrolling view and lets the user share it as an image. setDate
 * starts a LunarLoadTask: its onPreExecute works out lunar and cycle values on the UI thread,
 * buildInfo turns them into strings off the UI thread, and showResult writes them into the views
 * and keeps them in huangLiInfo. The share methods read huangLiInfo and capture the view into a
 * bitmap. Clicks go to the host's DateNavigationListener, open other activities, or open a dialog
 * that explains the tapped section's text.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.norbetro.R;
import com.norbetro.activity.HuangLiTimeDetailActivity;
import com.norbetro.activity.LuckyDayInquiryActivity;
import com.norbetro.activity.ShareActivity;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.huangli.AlmanacText;
import com.norbetro.huangli.HuangliStore;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.ContentInfo;
import com.norbetro.share.ShareHelper;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.BitmapUtil;
import com.norbetro.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Inflates view_huangli_detail into itself, so every findViewById below searches that inflated
 * tree. The host Context must also implement DateNavigationListener.
 */
public class HuangLiDetailView extends ScrollView implements View.OnClickListener {

    private Context context;
    /**
     * Null until the first load finishes; both share methods do nothing while it is null.
     */
    private ContentInfo huangLiInfo;
    private DateNavigationListener navListener;
    /**
     * When true, the lucky-day search entry is hidden for the life of the view.
     */
    private boolean shareMode;

    private TextView lunarText;
    private TextView extraText;
    private TextView yiText;
    private TextView jiText;
    private View jiriSearchView;
    private TextView shichenTitle;
    private TextView xishenText;
    private TextView fushenText;
    private TextView caishenText;
    private TextView shengmenText;
    private TextView huangdaoTitle;
    private TextView huangdaoContent;
    private TextView chongshaTitle;
    private TextView chongshaContent;
    private TextView wuxingTitle;
    private TextView wuxingContent;
    private TextView taishenTitle;
    private TextView taishenContent;
    private TextView pengzuTitle;
    private TextView pengzuContent;
    private TextView xingxiuTitle;
    private TextView xingxiuContent;

    /**
     * One text per two-hour period of the day, filled in order from index 0; showResult writes to
     * all twelve.
     */
    private TextView[] jixiongTexts = new TextView[12];

    private Typeface typeface;
    /**
     * Copy of the date last passed to setDate; the detail dialogs and the time-detail screen read
     * it.
     */
    private Calendar calendar;

    /**
     * Any exception thrown during setup is printed and swallowed, so a failed inflate leaves an
     * empty view, not a crash.
     */
    public HuangLiDetailView(Context context, boolean shareMode) {
        super(context);
        setup(context, shareMode);
    }

    /**
     * Must run after the layout is inflated, because every lookup here searches the inflated
     * children.
     */
    private void initViews() {
        setVerticalScrollBarEnabled(false);
        lunarText = (TextView) findViewById(R.id.huangli_lunar_text);
        extraText = (TextView) findViewById(R.id.huangli_extra_text);
        yiText = (TextView) findViewById(R.id.huangli_yi);
        jiText = (TextView) findViewById(R.id.huangli_ji);
        jiriSearchView = findViewById(R.id.huangli_jiri_search);
        // Applied once here; setShareRelatedViewVisibity skips this view in share mode so it stays
        // hidden.
        jiriSearchView.setVisibility(shareMode ? View.GONE : View.VISIBLE);
        shichenTitle = (TextView) findViewById(R.id.huangli_shichen_title);
        jixiongTexts[0] = (TextView) findViewById(R.id.huangli_jixiong_0);
        jixiongTexts[1] = (TextView) findViewById(R.id.huangli_jixiong_1);
        jixiongTexts[2] = (TextView) findViewById(R.id.huangli_jixiong_2);
        jixiongTexts[3] = (TextView) findViewById(R.id.huangli_jixiong_3);
        jixiongTexts[4] = (TextView) findViewById(R.id.huangli_jixiong_4);
        jixiongTexts[5] = (TextView) findViewById(R.id.huangli_jixiong_5);
        jixiongTexts[6] = (TextView) findViewById(R.id.huangli_jixiong_6);
        jixiongTexts[7] = (TextView) findViewById(R.id.huangli_jixiong_7);
        jixiongTexts[8] = (TextView) findViewById(R.id.huangli_jixiong_8);
        jixiongTexts[9] = (TextView) findViewById(R.id.huangli_jixiong_9);
        jixiongTexts[10] = (TextView) findViewById(R.id.huangli_jixiong_10);
        jixiongTexts[11] = (TextView) findViewById(R.id.huangli_jixiong_11);
        caishenText = (TextView) findViewById(R.id.huangli_caishen);
        fushenText = (TextView) findViewById(R.id.huangli_fushen);
        xishenText = (TextView) findViewById(R.id.huangli_xishen);
        shengmenText = (TextView) findViewById(R.id.huangli_shengmen);
        huangdaoTitle = (TextView) findViewById(R.id.huangli_huangdao_title);
        huangdaoContent = (TextView) findViewById(R.id.huangli_huangdao_content);
        chongshaTitle = (TextView) findViewById(R.id.huangli_chongsha_title);
        chongshaContent = (TextView) findViewById(R.id.huangli_chongsha_content);
        wuxingTitle = (TextView) findViewById(R.id.huangli_wuxing_title);
        wuxingContent = (TextView) findViewById(R.id.huangli_wuxing_content);
        taishenTitle = (TextView) findViewById(R.id.huangli_taishen_title);
        taishenContent = (TextView) findViewById(R.id.huangli_taishen_content);
        pengzuTitle = (TextView) findViewById(R.id.huangli_pengzu_title);
        pengzuContent = (TextView) findViewById(R.id.huangli_pengzu_content);
        xingxiuTitle = (TextView) findViewById(R.id.huangli_xingxiu_title);
        xingxiuContent = (TextView) findViewById(R.id.huangli_xingxiu_content);
    }

    /**
     * The order matters: applyTypeface and bindClickListeners use the fields that initViews fills
     * in.
     */
    private void setup(Context context, boolean shareMode) {
        try {
            this.context = context;
            this.shareMode = shareMode;
            // Passing this as the root attaches the layout's views directly as children of this
            // ScrollView.
            LayoutInflater.from(context).inflate(R.layout.view_huangli_detail, this);
            initViews();
            applyTypeface();
            bindClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the font asset cannot be loaded, typeface stays null and every text keeps its default
     * font.
     */
    private void applyTypeface() {

        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/songti.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (typeface != null) {
            lunarText.setTypeface(typeface);
            shichenTitle.setTypeface(typeface);
            huangdaoTitle.setTypeface(typeface);
            chongshaTitle.setTypeface(typeface);
            wuxingTitle.setTypeface(typeface);
            taishenTitle.setTypeface(typeface);
            pengzuTitle.setTypeface(typeface);
            xingxiuTitle.setTypeface(typeface);

            ((TextView) findViewById(R.id.huangli_title_caishen)).setTypeface(typeface);
            ((TextView) findViewById(R.id.huangli_title_fushen)).setTypeface(typeface);
            ((TextView) findViewById(R.id.huangli_title_xishen)).setTypeface(typeface);
            ((TextView) findViewById(R.id.huangli_title_shengmen)).setTypeface(typeface);
        }
    }

    /**
     * The cast throws if the Context does not implement DateNavigationListener; setup's catch
     * swallows that, and none of the listeners below get attached.
     */
    private void bindClickListeners() {
        navListener = (DateNavigationListener) context;
        jiriSearchView.setOnClickListener(this);
        findViewById(R.id.huangli_previous_button).setOnClickListener(this);
        findViewById(R.id.huangli_next_button).setOnClickListener(this);
        findViewById(R.id.huangli_jixiong_layout).setOnClickListener(this);

        // The six almanac sections share one listener, which picks the section by view id.
        findViewById(R.id.huangli_huangdao).setOnClickListener(detailClickListener);
        findViewById(R.id.huangli_chongsha).setOnClickListener(detailClickListener);
        findViewById(R.id.huangli_wuxing).setOnClickListener(detailClickListener);
        findViewById(R.id.huangli_taishen).setOnClickListener(detailClickListener);
        findViewById(R.id.huangli_pengzu).setOnClickListener(detailClickListener);
        findViewById(R.id.huangli_xingxiu).setOnClickListener(detailClickListener);
    }

    /**
     * Shows or hides the navigation buttons and section arrows so that a captured share image
     * leaves them out.
     */
    private void setShareRelatedViewVisibity(int visibility) {
        // In share mode this view must stay hidden, so it is skipped even when everything else is
        // made visible again.
        if (!shareMode) {
            jiriSearchView.setVisibility(visibility);
        }
        findViewById(R.id.huangli_previous_button).setVisibility(visibility);
        findViewById(R.id.huangli_next_button).setVisibility(visibility);

        findViewById(R.id.iv_arrow0).setVisibility(visibility);
        findViewById(R.id.iv_arrow1).setVisibility(visibility);
        findViewById(R.id.iv_arrow2).setVisibility(visibility);
        findViewById(R.id.iv_arrow3).setVisibility(visibility);
        findViewById(R.id.iv_arrow4).setVisibility(visibility);
        findViewById(R.id.iv_arrow5).setVisibility(visibility);
        findViewById(R.id.iv_arrow6).setVisibility(visibility);
    }

    /**
     * Captures the whole view, joins picBitmap and the capture vertically, then passes the image
     * and a text summary to ShareActivity.
     */
    public void shareHuangLi(final Bitmap picBitmap, final boolean replaceBannerAd) {

        try {
            if (huangLiInfo != null) {

                // Hide navigation controls while the view is captured
                setShareRelatedViewVisibity(View.GONE);

                // The 50 ms delay lets a layout pass apply the GONE visibility before the capture,
                // so the hidden controls do not show up in the bitmap.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses a fixed background colour so that transparent areas of the view are
                        // filled in the image.
                        Bitmap bitmap = BitmapUtil.captureViewWithBackground(HuangLiDetailView.this,
                                Color.parseColor("#fffcf4"));
                        // Restored straight after the capture, before the merge and launch, so the
                        // on-screen view gets its controls back even when no bitmap comes out.
                        setShareRelatedViewVisibity(View.VISIBLE);

                        bitmap = BitmapUtil.mergeVertical(picBitmap, bitmap, true);

                        String summary = ShareHelper.buildDayFortuneText(huangLiInfo);
                        // ShareLauncher is set up through static setters and then launched, so all
                        // four values must be set before launch reads them.
                        if (bitmap != null) {
                            ShareActivity.ShareLauncher.setContent(summary);
                            ShareActivity.ShareLauncher.setBitmap(bitmap);
                            ShareActivity.ShareLauncher.setExtra("huang");
                            ShareActivity.ShareLauncher.setFlag(replaceBannerAd);
                            ShareActivity.ShareLauncher.launch(getContext());
                        }
                    }
                }, 50);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same capture and merge as shareHuangLi, but the image is saved to a file and sent straight
     * to the given platform instead of opening ShareActivity.
     */
    public void shareToPlatform(final Bitmap picBitmap, final boolean replaceBannerAd,
                                final Platform platform) {

        try {
            if (huangLiInfo != null) {

                setShareRelatedViewVisibity(View.GONE);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The capture and restore only run when a platform is given.
                        if (platform != null) {

                            Bitmap bitmap = BitmapUtil.captureViewWithBackground(HuangLiDetailView.this,
                                    Color.parseColor("#fffcf4"));
                            setShareRelatedViewVisibity(View.VISIBLE);

                            bitmap = BitmapUtil.mergeVertical(picBitmap, bitmap, true);

                            // The saved file's path, together with the platform's name and the
                            // same extra tag as shareHuangLi, is what ShareHelper receives.
                            String imagePath = ShareHelper.saveShareImage(getContext(), bitmap, true);
                            ShareHelper.shareToPlatform(getContext(), imagePath, platform.getName(), "huang");
                        }

                    }
                }, 50);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null date is ignored, and the view keeps showing the previous day.
     */
    public void setDate(Calendar date) {
        if (date != null) {
            // Cloned so that later changes to the caller's Calendar do not change what this view
            // shows or what the dialogs compute from.
            calendar = (Calendar) date.clone();
            // buildInfo does not read the empty array; the task works from the clone it was built
            // with.
            new LunarLoadTask(calendar).execute(new Calendar[]{});
        }
    }

    /**
     * Handles the header navigation, the lucky-day search and the hour grid; the six detail
     * sections use detailClickListener instead.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The view does not change its own date; the host moves the day and is expected to
            // call setDate again.
            case R.id.huangli_previous_button:

                if (navListener != null) {
                    navListener.showPreviousDay();
                }
                EventTracker.trackEvent(context, "XQLM_分享_黄历详情页_头部日期左侧_点击");
                break;

            case R.id.huangli_next_button:

                if (navListener != null) {
                    navListener.showNextDay();
                }
                EventTracker.trackEvent(context, "XQLM_分享_黄历详情页_头部日期右侧_点击");
                break;

            case R.id.huangli_jiri_search:
                Analytics.trackEvent(v.getContext(), AnalyticsEvent.ANALYZE_EVENT_HUANGLI_LUCKY_DAY_SEARCH_CLICK);
                LuckyDayInquiryActivity.launch(context);
                break;
            case R.id.huangli_jixiong_layout:
                Analytics.trackEvent(v.getContext(), AnalyticsEvent.ANALYZE_EVENT_HUANGLI_SHI_CHEN_YIJI_CLICK);
                // Passes the calendar field, which is still null if setDate has not been called
                // yet.
                HuangLiTimeDetailActivity.start(getContext(), calendar);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the explanation dialog only when all three strings are non-empty, so a section whose
     * lookup yields nothing fails silently.
     */
    private void showSharePanel(String title, String original, String interpret) {

        if (!TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(original)
                && !TextUtils.isEmpty(interpret)) {

            HuangliTransDialog dialog = new HuangliTransDialog(context);
            dialog.setTitle(title).setOriginalText(original).setInterpretiveText(interpret);
            dialog.show();
        }
    }

    /**
     * Each case reads the section's title and content straight from the displayed views, builds
     * the original and interpreted text, and returns early if either view is empty.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String title = null;
            String original = null;
            String interpret = null;

            switch (v.getId()) {
                case R.id.huangli_huangdao: { // 黄道吉日
                    Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_HUANGLI_HUANGDAOJIRI_CLICK);
                    title = huangdaoTitle.getText().toString();
                    String text = huangdaoContent.getText().toString();
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                        // The replaceAll removes every whitespace character, so the lookups below
                        // index into a string with no spaces.
                        original = text.replace("\n", "").replaceAll("\\s*", "");
                        // Shorter text leaves interpret null, so showSharePanel shows nothing. For
                        // a ten-character string, the lookups use characters 0 to 1 and characters
                        // 8 to 9.
                        if (original.length() >= 8) {
                            // Explain the first and the last two-character term
                            StringBuffer buffer = new StringBuffer();
                            // A term with no translation is left out; if neither term has one,
                            // interpret is empty and no dialog appears.
                            String word = original.substring(0, 2);
                            String result = HuangliStore.lookupTranslation(context, word);
                            if (!TextUtils.isEmpty(result)) {
                                buffer.append(result);
                            }

                            // A newline goes in before the second result only when it is found, so
                            // the dialog never starts with a blank line.
                            word = original.substring(original.length() - 2, original.length());
                            result = HuangliStore.lookupTranslation(context, word);
                            if (!TextUtils.isEmpty(result)) {
                                buffer.append("\n").append(result);
                            }
                            interpret = buffer.toString();
                        }
                    } else {
                        return;
                    }
                    break;
                }

                // Explains the section from the day's earthly branch and single characters taken
                // at fixed positions of the content.
                case R.id.huangli_chongsha: { // 冲煞
                    Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_HUANGLI_CHONGSHA_CLICK);
                    title = chongshaTitle.getText().toString();
                    String text = chongshaContent.getText().toString();
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                        original = text.replace("\n", "").replaceAll("\\s*", "");
                        // Needs at least six characters. For "ABCDEF", diString1 is "A", diString2
                        // is "D" and shengxiao is "F".
                        if (original.length() >= 6) {
                            // Works from the calendar field, so it relies on setDate having run,
                            // which is needed anyway for the content to be filled.
                            int julianDay = LunarCalendar.toJulianDay(calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                            String dizhi = LunarCalendar.getEarthlyBranch(julianDay);
                            String diString1 = original.substring(0, 1);
                            String diString2 = original.substring(3, 4);
                            String shengxiao = original.substring(original.length() - 1, original.length());
                            // shengxiao is passed twice because the format string uses that value
                            // in two places.
                            interpret = context.getString(R.string.huangli_format_chongsha,
                                    dizhi, diString1, diString2, shengxiao, shengxiao);
                        }
                    } else {
                        return;
                    }
                    break;
                }

                case R.id.huangli_wuxing: { // 五行
                    Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_HUANGLI_WUXING_CLICK);
                    title = wuxingTitle.getText().toString();
                    String text = wuxingContent.getText().toString();
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                        original = text.replace("\n", "").replaceAll("\\s*", "");
                        // The whole stripped content is the lookup key; the taishen case below
                        // works the same way.
                        interpret = HuangliStore.lookupTranslation(context, original);
                    } else {
                        return;
                    }
                    break;
                }

                case R.id.huangli_taishen: { // 胎神
                    Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_HUANGLI_TAISHEN_CLICK);
                    title = taishenTitle.getText().toString();
                    String text = taishenContent.getText().toString();
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                        original = text.replace("\n", "").replaceAll("\\s*", "");
                        interpret = HuangliStore.lookupTranslation(context, original);
                    } else {
                        return;
                    }
                    break;
                }

                // Each line of the content is looked up on its own, and the results keep the same
                // line order.
                case R.id.huangli_pengzu: { // 彭祖百忌
                    Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_HUANGLI_PENGZUBAIJI_CLICK);
                    title = pengzuTitle.getText().toString();
                    String text = pengzuContent.getText().toString();
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                        // The split uses the raw text, so every displayed line gives one lookup
                        // and one output line.
                        String[] pieces = text.split("\n");
                        // The dialog shows the lines joined by full-width commas, not by newlines.
                        original = text.replace("\n", "，");
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < pieces.length; i++) {
                            String result = HuangliStore.lookupTranslation(context, pieces[i]);
                            buffer.append(result);
                            if (i < pieces.length - 1) {
                                buffer.append("\n");
                            }
                        }
                        interpret = buffer.toString();
                    } else {
                        return;
                    }
                    break;
                }

                // Unlike the other cases, the dialog title here is the section title with
                // whitespace removed, while the content keeps its spaces and only loses line
                // breaks.
                case R.id.huangli_xingxiu: { // 星宿
                    Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_HUANGLI_XINGXIU_CLICK);
                    String origin = xingxiuTitle.getText().toString();
                    String text = xingxiuContent.getText().toString();
                    if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(text)) {
                        title = origin.replace("\n", "").replaceAll("\\s*", "");
                        original = text.replace("\n", "");
                        // The key is characters 2 to 4 of the content plus a fixed suffix; this
                        // assumes the content is at least five characters long.
                        String hdeSearch = original.substring(2, 5) + "宿星";
                        interpret = HuangliStore.lookupTranslation(context, hdeSearch);
                    } else {
                        return;
                    }
                    break;
                }
            }

            // Reached only through a break; any case with an empty title or content has already
            // returned.
            showSharePanel(title, original, interpret);
        }
    };

    /**
     * A raw AsyncTask: onPreExecute fills the fields below on the UI thread, then doInBackground
     * reads them through buildInfo.
     */
    private class LunarLoadTask extends AsyncTask {

        private Calendar date;
        private int[] lunarDate;
        private int monthIndex;
        private int yearIndex;
        private int julianDay;
        private String solarDateText;
        private String lunarDateText;
        private String weekText;

        /**
         * Cloned again so the background thread never shares a Calendar with the view.
         */
        LunarLoadTask(Calendar date) {
            this.date = (Calendar) date.clone();
        }

        /**
         * Builds every string the view displays from julianDay, yearIndex and lunarDate; the dates
         * argument is not used.
         */
        protected ContentInfo buildInfo(Calendar... dates) {

            // Also covers the case where onPreExecute cancelled the task; showResult ignores the
            // null result.
            if (isCancelled()) {
                return null;
            }

            ContentInfo info = new ContentInfo();
            // Example: yearIndex 14 gives (14 - 2) % 12 = 0, so shichen becomes julianDay % 12.
            int dizhi = (yearIndex - 2) % 12;
            int shichen = (julianDay - dizhi) % 12;
            // Position in the sixty-day cycle. For example, 2451545 % 60 = 5.
            int ganzhi = julianDay % 60;
            // When the store returns nothing or fewer than two entries, both texts keep the
            // placeholder "无".
            String[] yijiTuple = HuangliStore.getYiJi(context, shichen, ganzhi);
            String yi = "无";
            String ji = "无";

            // Dots that separate entries in the stored data become two spaces for display.
            if (yijiTuple != null && yijiTuple.length >= 2) {
                yi = TextUtils.isEmpty(yijiTuple[0]) ? "无" : yijiTuple[0].replace(".", "  ");
                ji = TextUtils.isEmpty(yijiTuple[1]) ? "无" : yijiTuple[1].replace(".", "  ");
            }

            // ContentInfo fields are reused as slots: url holds yi, icon holds ji, and count holds
            // the highlighted period; showResult reads them back by the same getters. For that
            // count, hour 13 gives (13 + 1) / 2 = 7, and hour 23 gives 24 / 2 % 12 = 0, so late
            // night wraps to slot 0.
            info.setUrl(yi);
            info.setIcon(ji);
            // Index of the current two-hour period when the date is today, otherwise -1
            info.setCount(CalendarUtil.isSameDay(date, Calendar.getInstance()) ?
                    ((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) / 2) % 12 : -1);
            // Each tag holds three lines: stem, branch, and that period's character from
            // chineseHours, which must have at least twelve characters.
            String[] tags = new String[12];
            String chineseHours = AlmanacText.getHourLuckString(julianDay);
            for (int i = 0; i < 12; i++) {
                // Uses the even hours 0, 2, ..., 22, one per slot, as the hour argument.
                int gzIndex = LunarCalendar.getSixtyCycleIndex(julianDay, i * 2);
                tags[i] = LunarCalendar.getHeavenlyStem(gzIndex) + "\n" +
                        LunarCalendar.getEarthlyBranch(gzIndex) + "\n" +
                        chineseHours.charAt(i);
            }
            info.setTags(tags);
            // The remaining slots map this way: summary, author, date and source hold the four
            // directions, status holds huangdao, category holds chong and sha on two lines, region
            // holds wuxing, image holds taishen, link holds pengzu and remark holds xingxiu.
            info.setSummary(AlmanacText.getWealthGodDirection(julianDay));
            info.setAuthor(AlmanacText.getFortuneGodDirection(julianDay));
            info.setDate(AlmanacText.getJoyGodDirection(julianDay));
            info.setSource(AlmanacText.getLifeGateDirection(julianDay));
            info.setStatus(AlmanacText.getHuangDao(yearIndex, julianDay));
            info.setCategory(AlmanacText.getChong(julianDay) + "\n" +
                    AlmanacText.getSha(julianDay));
            info.setRegion(AlmanacText.getWuXing(lunarDate[1], julianDay));
            info.setImage(AlmanacText.getTaiShen(julianDay));
            info.setLink(AlmanacText.getPengZu(julianDay));
            info.setRemark(AlmanacText.getXingXiu(date).replace("-", "\n"));
            return info;
        }

        /**
         * Runs on the UI thread. It stores the info first, so the share methods see the texts
         * computed in onPreExecute, and then fills the views.
         */
        protected void showResult(ContentInfo info) {

            if (info != null) {

                // The header strings go in here because buildInfo cannot see them from its own
                // object.
                huangLiInfo = info;
                huangLiInfo.setName(solarDateText);
                huangLiInfo.setShortName(lunarDateText);
                huangLiInfo.setCode(weekText);

                yiText.setText(info.getUrl());
                jiText.setText(info.getIcon());
                caishenText.setText(info.getSummary());
                fushenText.setText(info.getAuthor());
                xishenText.setText(info.getDate());
                shengmenText.setText(info.getSource());

                huangdaoContent.setText(info.getStatus());
                chongshaContent.setText(info.getCategory());
                wuxingContent.setText(info.getRegion());
                taishenContent.setText(info.getImage());
                pengzuContent.setText(info.getLink());
                xingxiuContent.setText(info.getRemark());

                String[] tags = info.getTags();

                // tags always has twelve entries when it comes from buildInfo, which matches the
                // loop bound below.
                if (tags != null && tags.length > 0) {
                    int highlightIndex = info.getCount();
                    int themeColor = getResources().getColor(R.color.colorMain);
                    int inactiveColor = Color.parseColor("#727d85");
                    for (int i = 0; i < 12; i++) {
                        jixiongTexts[i].setText(tags[i]);
                        // A count of -1 (a day other than today) matches no slot, so every period
                        // is drawn in the inactive colour.
                        jixiongTexts[i].setTextColor(i == highlightIndex ? themeColor : inactiveColor);
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return buildInfo((Calendar[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            showResult((ContentInfo) object);
        }

        /**
         * Runs on the UI thread before doInBackground, so the fields set here are ready when
         * buildInfo reads them, and the header text updates at once.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelling here keeps the background work from running; buildInfo also returns null
            // if it does start.
            if (date == null || lunarText == null || extraText == null) {
                this.cancel(true);
                return;
            }

            int year = date.get(Calendar.YEAR);
            int month = date.get(Calendar.MONTH);
            int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
            // lunarDate[0] goes to getZodiacAnimal below, and lunarDate[1] goes to getWuXing in
            // buildInfo.
            lunarDate = LunarCalendar.solarToLunar(year, month, dayOfMonth);
            monthIndex = LunarCalendar.getYearIndex(year, month, dayOfMonth);
            yearIndex = LunarCalendar.getLunarMonthIndex(year, month, dayOfMonth);
            julianDay = LunarCalendar.toJulianDay(year, month, dayOfMonth);
            // The local lunarText shadows the field, so the next line goes through
            // HuangLiDetailView.this to reach the TextView.
            String lunarText = context.getString(R.string.huangli_format_lunar_date,
                    LunarCalendar.formatLunarDate(lunarDate));
            HuangLiDetailView.this.lunarText.setText(lunarText);
            String monthGanzhi = LunarCalendar.getGanzhi(monthIndex);
            String monthSZ = LunarCalendar.getZodiacAnimal(lunarDate[0]);
            String yearGanzhi = LunarCalendar.getGanzhi(yearIndex);
            String dayGanzhi = LunarCalendar.getGanzhi(julianDay);
            weekText = CalendarUtil.getLongWeekName(date);
            // The pattern adds the year, month and day markers, and the prefix goes in front.
            solarDateText = "阳历" + new SimpleDateFormat("yyyy年MM月dd日").format(date.getTime());
            // Built from the localized lunar text and the ganzhi and zodiac strings above, and
            // kept in huangLiInfo for the share summary.
            lunarDateText = lunarText + "," + monthGanzhi + monthSZ + "年，" +
                    yearGanzhi + "月，" + dayGanzhi + "日";
            String hint = context.getString(R.string.huangli_format_suici, monthGanzhi,
                    monthSZ, yearGanzhi, dayGanzhi, weekText);
            extraText.setText(hint);
        }
    }

    /**
     * Implemented by the hosting Context and called from the previous and next header buttons; the
     * host is expected to call setDate with the new day.
     */
    public interface DateNavigationListener {
        void showPreviousDay();
        void showNextDay();
    }
}
