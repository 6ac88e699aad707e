/*
 * Rotating icon advert for a slot chosen by setPosition; it shows one animated image at a time and
 * opens the shown advert on tap. reload loads icon adverts, filters them by position, trims them
 * to maxShowCount, shows the first and schedules rotateTask. rotateTask then cycles images with a
 * fade while autoPlay is set and more than one advert exists. Pausing stores the unused part of
 * the interval for the next startAutoPlay. Visibility requested from outside is tracked
 * separately, so the rotation never makes a hidden icon visible, and a request to show it is
 * refused while there are no adverts.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.toolbox.GifImageView;
import com.norbetro.data.AdverManager;
import com.norbetro.model.TimeSlot;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.AppUtils;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class OptimizeIconView extends GifImageView {

  private List<TimeSlot> items;
  private int currentIndex = 0;
  /**
   * Index of the advert currently shown, which a tap opens; currentIndex is the next one.
   */
  private int previousIndex = 0;
  private boolean autoPlay;
  private long fadeDuration = 100;
  private long intervalMillis = 10 * 1000;
  private long lastShowTime = 0;
  private boolean pendingFastSwitch = false;
  /**
   * Set by the public setVisibility when the caller hides the view; internal visibility changes go
   * through super and leave it untouched.
   */
  private boolean hidden = false;
  /**
   * Zero or below, including the default -1, leaves the list untrimmed.
   */
  private int maxShowCount = -1;
  private String position;

  public OptimizeIconView(Context context) {
    super(context);
    init(context);
  }

  public OptimizeIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public OptimizeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    currentIndex = 0;
    previousIndex = 0;
    setColorMaskEnable(true);
    // The mask is enabled before any image is set, so every icon loaded later is tinted with this
    // state list.
    setColorStateList(DisplayUtils.createColorStateList(0, Color.parseColor("#2A000000")));
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        handleClick();
      }
    });
  }

  /**
   * Duration clamps: null or non-positive gives 10000 ms, 2000 becomes 3000 ms, 12000 stays 12000
   * ms.
   */
  private void updateInterval(TimeSlot item) {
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

  private void limitItems() {
    // Keeps the first maxShowCount adverts in order: five adverts with maxShowCount 3 keep items 0
    // to 2.
    if (maxShowCount > 0 && items != null && items.size() > maxShowCount) {
      List<TimeSlot> temp = new ArrayList<>();
      for (int i = 0; i < maxShowCount; i++) {
        if (i < items.size()) {
          temp.add(items.get(i));
        }
      }
      items = temp;
    }
  }

  private void fadeIn() {
    animate().alpha(1.0f).setDuration(fadeDuration).start();
  }

  private void fadeOut() {
    animate().alpha(0.0f).setDuration(fadeDuration).start();
  }

  private void showCurrent() {
    if (items != null && items.size() > 0) {
      // The hidden flag blocks this internal show, so a caller's hide survives rotation.
      if (!hidden) {
        super.setVisibility(VISIBLE);
      }
      if (currentIndex >= items.size()) {
        currentIndex = 0;
      }
      TimeSlot item = items.get(currentIndex);
      // A null entry hides the icon, but the rotation stays scheduled.
      if (item == null) {
        super.setVisibility(GONE);
      } else {
        updateInterval(item);
        setImageUrl(item.getIcon());
        lastShowTime = System.currentTimeMillis();
      }
    } else {
      super.setVisibility(GONE);
    }
  }

  private void handleClick() {
    if (items != null && items.size() > 0) {
      // previousIndex was set by advanceIndex right after the icon was shown, so a tap opens the
      // advert on screen.
      final TimeSlot item = items.get(previousIndex);
      if (item != null) {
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
          // Items whose pos is "3" also log a tap event before opening.
          if (TextUtils.equals("3", item.getPos())) {
            EventTracker.trackEvent(getContext(), "首页签到悬浮点击");
          }
          item.open(getContext());
          // Makes updateDelay resume rotation only 2 s after autoPlay restarts.
          if (!item.isDownloadable()) {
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
    if (pendingFastSwitch) {
      intervalMillis = 2000;
      lastShowTime = System.currentTimeMillis();
      pendingFastSwitch = false;
    } else {
      long now = System.currentTimeMillis();
      long passed = now - lastShowTime;
      if (passed < 0) {
        passed = 0;
      }
      // Example: a 3000 ms interval paused after 1000 ms leaves 2000 ms for the next start;
      // negative elapsed time was treated as zero above.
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
      // Removing first keeps a single pending rotation.
      removeCallbacks(rotateTask);
      if (autoPlay && items != null && items.size() > 1) {
        fadeOut();
        showCurrent();
        advanceIndex();
        fadeIn();
        postDelayed(rotateTask, intervalMillis);
      }
    }
  };

  public void reload() {
    // Rebuilds the list for the current position, so setPosition and setMaxShowCount take effect
    // only at this point.
    List<TimeSlot> items = AdverManager.loadIconAdver(getContext());
    this.items = AdverManager.filterIconAdver(getContext(), items, position);
    limitItems();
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
    autoPlay = true;
    // Schedules only with two or more adverts; a single advert stays static.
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

  public void setMaxShowCount(int maxShowCount) {
    this.maxShowCount = maxShowCount;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  @Override
  public void setVisibility(int visibility) {
    // INVISIBLE counts as hidden, just as GONE does.
    hidden = visibility == GONE || visibility == INVISIBLE;
    if (visibility == VISIBLE) {
      // A request to show is ignored when there are no adverts, so an empty icon stays hidden.
      if (items != null && items.size() > 0) {
        super.setVisibility(visibility);
      }
    } else {
      super.setVisibility(visibility);
    }
  }
}
