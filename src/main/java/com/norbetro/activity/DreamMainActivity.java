/*
 * Hosts the dream home, search and category fragments in the dream_main_content container and
 * switches between them when fragments call back through the navigator methods onShowEvent and
 * onLoadingChanged. The home fragment is put in place on create without a back-stack entry, while
 * other screens are added on top with entries named after their tag. Back navigation pops these
 * entries first and finishes the activity only when nothing is left to pop. The home and search
 * fragments are cached in fields and reused, while each category request builds a new fragment. A
 * tip pointing at the title-bar ad icon appears after a configured delay.
 */
package com.norbetro.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norbetro.R;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.fragment.BaseFragment;
import com.norbetro.fragment.DreamCategoryFragment;
import com.norbetro.fragment.DreamHomeFragment;
import com.norbetro.fragment.DreamSearchFragment;
import com.norbetro.model.DreamType;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.view.OptimizeIconView;

import java.util.HashMap;
import java.util.List;

public class DreamMainActivity extends BaseActivity2 {

    /**
     * Read by readIntent and passed to DreamHomeFragment.newInstance, so it must be set before the
     * home fragment is first created.
     */
    private boolean  fromTaskList = false;

    public static void start(Context context, boolean backToMain, boolean isFromTaskList) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("backToMain", backToMain);
        params.put("isFromTaskList", isFromTaskList);
        CalendarUtil.startActivityWithExtras(context, DreamMainActivity.class, params);
    }

    private DreamHomeFragment mainFragment;

    private DreamSearchFragment searchFragment;

    private OptimizeIconView adIconView;

    private View titleBarView;

    private Runnable adTipRunnable = new Runnable() {
        @Override
        public void run() {
            if(adIconView != null){
                adIconView.reload();

                // Same placement as the detail screen: icon x minus 105dp plus half its width,
                // e.g. 900 - 315 + 45 = 630px at density 3.
                int offsetX = DisplayUtils.getLocationX(adIconView) - DisplayUtils.dpToPx(DreamMainActivity.this,105.0F) + adIconView.getMeasuredWidth() / 2;
                int offsetY = -DisplayUtils.dpToPx(DreamMainActivity.this,5.0F);

                showTipAt(titleBarView, adIconView, offsetX, offsetY, "周公解梦页");
            }
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dream_main);

        applyTransparentStatusBar();

        titleBarView = findViewById(R.id.activity_title_bar);
        setClipPaddingView(titleBarView);

        // readIntent must run before the home fragment is created below, or the home fragment
        // would be built with fromTaskList false.
        readIntent();
        initViews();

        // Replaces the container with the home fragment without a back-stack entry, so back from
        // home finds nothing to pop and finishes.
        onLoadingChanged("main", false, false);

        // The configured delay is in seconds; multiplying by 1000L gives milliseconds and does the
        // product in long arithmetic.
        postAdTip(ConfigPrefs.getXqlmBubbleShowDelay(this) * 1000L);
    }

    @Override
    protected void onRewardClaimed(boolean rewardedAd){
        super.onRewardClaimed(rewardedAd);
        // Cancels a pending tip and posts a new one two seconds later only after a rewarded ad.
        removeRunnable(adTipRunnable);
        if(rewardedAd){
            postAdTip(2000);
        }
    }

    private void postAdTip(long interval){
        postRunnableDelayed(adTipRunnable, interval);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adIconView != null){
            adIconView.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adIconView != null){
            adIconView.pauseAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adIconView != null){
            adIconView.stopAutoPlay();
        }
    }

    @Override
    public void onShowEvent(String eventTag, Object param) {
        try {
            // For "main" and "search" this returns the cached instance, which may already be in
            // the container.
            final Fragment fragment = createFragment(eventTag, param);
            if (fragment != null) {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // An added fragment is only shown again when it is hidden and not being removed; a
                // visible one is left as is.
                if (fragment.isAdded()) {
                    if (!fragment.isVisible() && !fragment.isRemoving()) {
                        fragmentTransaction.show(fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                        fragmentManager.executePendingTransactions();
                    }
                } else {
                    fragmentTransaction.setCustomAnimations(
                            R.anim.anim_activity_open_enter,
                            R.anim.anim_activity_open_exit);
                    // A fragment not yet added goes on top with an animation and a back-stack
                    // entry named by its tag, so goBack can pop it.
                    fragmentTransaction.add(R.id.dream_main_content, fragment, eventTag);
                    fragmentTransaction.addToBackStack(eventTag);
                    // Committing with state loss allowed avoids an exception after the state is
                    // saved, and executing pending transactions makes the change visible to
                    // getVisibleFragment at once.
                    fragmentTransaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingChanged(String eventTag, boolean create, boolean animate) {
        try {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // create adds the fragment on top with a back-stack entry; otherwise the container
            // content is replaced and no entry is recorded.
            if (create) {
                if (animate) {
                    fragmentTransaction.setCustomAnimations(
                            R.anim.anim_activity_open_enter,
                            R.anim.anim_activity_open_exit);
                }
                fragmentTransaction.add(R.id.dream_main_content,
                        createFragment(eventTag), eventTag);
                fragmentTransaction.addToBackStack(eventTag);
            } else {
                fragmentTransaction.replace(R.id.dream_main_content,
                        createFragment(eventTag), eventTag);
            }
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Fragment createFragment(String tag) {
        return createFragment(tag, null);
    }

    private Fragment createFragment(String tag, Object param) {
        BaseFragment fragment = null;
        // Home and search instances are created once, with this activity as their navigator, and
        // reused.
        if ("main".equals(tag)) {
            if (mainFragment == null) {
                mainFragment = DreamHomeFragment.newInstance(fromTaskList);
                mainFragment.setNavigator(this);
            }
            fragment = mainFragment;
        } else if ("search".equals(tag)) {
            if (searchFragment == null) {
                searchFragment = new DreamSearchFragment();
                searchFragment.setNavigator(this);
            }
            fragment = searchFragment;
        }
        // 周公解梦分类
        else if ("category".equals(tag)) {
            // A new category fragment is built each time; when the param is a DreamType its code
            // is passed as the "category_id" argument.
            DreamCategoryFragment dreamCategoryFragment = new DreamCategoryFragment();
            dreamCategoryFragment.setNavigator(this);
            fragment = dreamCategoryFragment;
            if (param != null && param instanceof DreamType){
                Bundle args = new Bundle();
                args.putInt("category_id", ((DreamType)param).getCode());
                dreamCategoryFragment.setArguments(args);
            }
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // When the visible fragment is the home fragment, back closes only if needsGuide() is
        // true; otherwise the press does nothing. Any other fragment, or none, goes through
        // goBack.
        Fragment fragment = getVisibleFragment();
        if (fragment != null) {
            if (fragment instanceof DreamHomeFragment) {
                if (((DreamHomeFragment) fragment).needsGuide()) {
                    goBack();
                }
            } else {
                goBack();
            }
        } else {
            goBack();
        }
    }

    private void readIntent() {
        if(getIntent() != null && getIntent().hasExtra("isFromTaskList")){
            this.fromTaskList = getIntent().getBooleanExtra("isFromTaskList", false);
            // Removing the extra means later reads of this intent see no task-list flag.
            getIntent().removeExtra("isFromTaskList");
        }
    }

    private void initViews() {
        // 返回按钮监听
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        adIconView = (OptimizeIconView)findViewById(R.id.title_icon_ad_view);
        adIconView.setPosition("2");
        adIconView.setMaxShowCount(1);
        adIconView.setDefaultImageResId(R.drawable.main_icon_tools_default);
        adIconView.setErrorImageResId(R.drawable.main_icon_tools_default);
        adIconView.reload();
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    private Fragment getVisibleFragment() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public void goBack() {
        try {
            // Pops the top back-stack entry, for example a search or category screen, and stops
            // here if something was popped.
            if (getSupportFragmentManager().popBackStackImmediate()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing to pop, or after an exception, the activity starts the main activity when
        // backToMain is set and then finishes.
        if (backToMain) {
            CalendarMainActivity.start2(this);
        }
        finish();
    }
}
