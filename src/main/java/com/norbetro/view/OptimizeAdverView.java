/*
 * Rotating banner that shows one picture advert at a time, with a title, description and image,
 * and opens the shown advert when tapped. Adverts are loaded and filtered for the "7" slot in init
 * and reload. showCurrent displays the item at currentIndex and advanceIndex then moves on, so
 * previousIndex names what is on screen and currentIndex the next one. rotateTask repeats
 * show-and-advance on the main thread while autoPlay is set and more than one advert exists,
 * waiting each advert's own interval. stopAutoPlay and pauseAutoPlay cancel the rotation and store
 * the unused part of the interval, so the next startAutoPlay resumes it rather than starting over.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.GifImageView;
import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.data.AdverManager;
import com.norbetro.model.ScheduleSlot;
import com.norbetro.util.AppUtils;

import java.util.List;

public class OptimizeAdverView extends RelativeLayout {

  private GifImageView imageView;
  private TextView titleView, detailView;
  private List<ScheduleSlot> items;
  /**
   * Index of the next advert to show; previousIndex holds the one currently shown.
   */
  private int currentIndex = 0;
  private int previousIndex = 0;
  private View rootView;
  private boolean autoPlay;
  private long fadeDuration = 100;
  /**
   * Delay before the next rotation; updateInterval sets it per advert, and updateDelay shrinks it
   * to the remaining time on pause.
   */
  private long intervalMillis = 10 * 1000;
  private long lastShowTime = 0;
  private boolean pendingFastSwitch = false;

  public OptimizeAdverView(Context context) {
    this(context, null);
  }

  public OptimizeAdverView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OptimizeAdverView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    rootView = inflate(context, R.layout.view_optimise_adver, this);
    titleView = (TextView) findViewById(R.id.opt_content_title_view);
    detailView = (TextView) findViewById(R.id.opt_content_detail_view);
    imageView = (GifImageView) findViewById(R.id.opt_right_view_image);
    List<ScheduleSlot> items = AdverManager.loadPictureAdver(context);
    this.items = AdverManager.filterPictureAdver(context, items, "7");
    currentIndex = 0;
    previousIndex = 0;
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        handleClick();
      }
    });
  }

  /**
   * A missing or non-positive duration gives 10 s, anything under 3 s is raised to 3 s, and longer
   * values are kept: 1500 becomes 3000, 8000 stays 8000.
   */
  private void updateInterval(ScheduleSlot item) {
    if (item == null) {
      intervalMillis = 10000;
    } else {
      long interval = item.getDuration();
      if (interval <= 0) {
        intervalMillis = 10000L;
      } else {
        if (interval < 3000) {
          intervalMillis = 3000;
        } else {
          intervalMillis = interval;
        }
      }
    }
  }

  private void fadeIn() {
    titleView.animate().alpha(1.0f).setDuration(fadeDuration).start();
    detailView.animate().alpha(1.0f).setDuration(fadeDuration).start();
    imageView.animate().alpha(1.0f).setDuration(fadeDuration).start();
  }

  private void fadeOut() {
    titleView.animate().alpha(0.0f).setDuration(fadeDuration).start();
    detailView.animate().alpha(0.0f).setDuration(fadeDuration).start();
    imageView.animate().alpha(0.0f).setDuration(fadeDuration).start();
  }

  private void showCurrent() {
    if (items != null && items.size() > 0) {
      setVisibility(VISIBLE);
      // Wraps an out-of-range index, for example after reload has shortened the list.
      if (currentIndex >= items.size()) {
        currentIndex = 0;
      }
      ScheduleSlot item = items.get(currentIndex);
      if (item == null) {
        setVisibility(GONE);
      } else {
        updateInterval(item);
        titleView.setText(item.getTitle());
        detailView.setText(item.getDesc());
        imageView.setDefaultImageResId(R.drawable.calendar_img_default);
        imageView.setImageUrl(item.getIcon());
        // Recorded so that updateDelay can tell how much of the interval has already elapsed.
        lastShowTime = System.currentTimeMillis();
        Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENT_OPT_AD_SHOW_EVENT);
      }
    } else {
      setVisibility(GONE);
    }
  }

  private void handleClick() {
    if (items != null && items.size() > 0) {
      // previousIndex is the advert on screen, because advanceIndex ran right after it was shown:
      // after reload with three adverts, index 0 is shown, currentIndex becomes 1, and a tap opens
      // item 0.
      final ScheduleSlot item = items.get(previousIndex);
      if (item != null) {
        Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENT_OPT_AD_CLICK_EVENT);
        // On a mobile data connection, a downloadable advert opens only after the user confirms in
        // a dialog.
        if (item.isDownloadable() && AppUtils.isMobile(getContext())) {
          CommonDialog dialog = new CommonDialog(getContext());
          dialog.setMessage("下载将耗费流量，是否继续？");
          dialog.setOnConfirmListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommonDialog dialog) {
              item.open(getContext());
            }
          });
          dialog.show();
        } else {
          item.open(getContext());
          if (!item.isDownloadable()) {
            // Tells updateDelay to use a short 2 s delay instead of the remaining time.
            pendingFastSwitch = true;
          }
        }
      }
    }
  }

  private void advanceIndex() {

    if (items != null && items.size() > 0) {
      previousIndex = currentIndex;
      currentIndex++;
      if (currentIndex >= items.size()) {
        currentIndex = 0;
      }
    } else {
      currentIndex = 0;
      previousIndex = 0;
    }
  }

  private void updateDelay() {
    // After a tap on a non-downloadable advert, the next rotation comes 2 s after autoPlay
    // restarts.
    if (pendingFastSwitch) {
      intervalMillis = 2000;
      lastShowTime = System.currentTimeMillis();
      pendingFastSwitch = false;
    } else {
      long now = System.currentTimeMillis();
      long passed = now - lastShowTime;
      // A clock set backwards counts as no time passed.
      if (passed < 0) {
        passed = 0;
      }
      // Example: a 10000 ms interval paused 4000 ms after the advert appeared leaves remains =
      // 6000, which becomes the new interval; lastShowTime moves to now, so a later pause
      // subtracts only the time since this one.
      long remains = intervalMillis - passed;
      if (remains < 0) {
        intervalMillis = 0;
      }
      if (remains <= intervalMillis) {
        intervalMillis = remains;
      }
      lastShowTime = now;
    }
  }

  private Runnable rotateTask = new Runnable() {
    @Override
    public void run() {
      // Dropping any pending run first keeps at most one rotation scheduled.
      removeCallbacks(rotateTask);
      if (autoPlay && items != null && items.size() > 1) {
        fadeOut();
        showCurrent();
        advanceIndex();
        fadeIn();
        // The delay is the interval showCurrent just set from the newly shown advert.
        postDelayed(rotateTask, intervalMillis);
      }
    }
  };

  public void reload() {
    // Reloads and refilters the adverts, shows the first at once, and restarts the timer from its
    // interval; with zero or one advert nothing is scheduled.
    List<ScheduleSlot> items = AdverManager.loadPictureAdver(getContext());
    this.items = AdverManager.filterPictureAdver(getContext(), items, "7");
    currentIndex = 0;
    previousIndex = 0;
    showCurrent();
    advanceIndex();
    removeCallbacks(rotateTask);
    if (autoPlay && this.items != null && this.items.size() > 1) {
      postDelayed(rotateTask, intervalMillis);
    }
  }

  public void startAutoPlay() {
    // Uses the current intervalMillis, which after a pause is the remaining time computed by
    // updateDelay.
    autoPlay = true;
    removeCallbacks(rotateTask);
    if (items != null && items.size() > 1) {
      postDelayed(rotateTask, intervalMillis);
    }
  }

  public void stopAutoPlay() {
    autoPlay = false;
    removeCallbacks(rotateTask);
    updateDelay();
  }

  public void pauseAutoPlay() {
    // Performs the same steps as stopAutoPlay.
    autoPlay = false;
    removeCallbacks(rotateTask);
    updateDelay();
  }
}
