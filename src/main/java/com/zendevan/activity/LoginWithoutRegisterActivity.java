/*
 * Shows the login screen as two swipeable tabs: SMS-code login at index 0 and account login at
 * index 1. Both fragments are built once in onCreate and served by the inner pager adapter, and
 * the intent's "type" extra picks the starting tab. The cancel button, back and onDestroy all set
 * result 100. When UserCenterSDK reports welcome-to-login mode, back must be pressed twice within
 * three seconds, and the second press fires the SDK's press-back-twice callback.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.ImmersiveActivity;
import com.zendevan.LoadingView;
import com.zendevan.R;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterSDK;
import com.zendevan.commonview.PagerSlidingTabStripNative;
import com.zendevan.fragment.CommonLoginFragment;
import com.zendevan.fragment.LoginByMSgFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录功能类，集成验证码以及平台账号登陆
 */
public class LoginWithoutRegisterActivity extends ImmersiveActivity implements View.OnClickListener {

    public static final int MSG_LOAGIN = 0;

    private List<Fragment> datas;

    private PagerSlidingTabStripNative mSlidingTabStrip;

    private ViewPager mViewPager;

    private TextView tv_lm_cancle;

    /**
     * Starts at 0, so the first back press always exceeds waitTime and only shows the toast.
     */
    long touchTime = 0;

    /**
     * Window in milliseconds in which a second back press exits.
     */
    long waitTime = 3000;

    @Override
    public void onBackPressed() {
        if (UserCenterSDK.getInstance().isLMWelcomeToLogin()) {
            long currentTime = System.currentTimeMillis();
            // With a first press at t and a second at t+1200 ms, 1200 < 3000, so the second press
            // exits. A second press at t+3500 ms only shows the toast again and restarts the
            // window.
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                UserCenterSDK.getInstance().getPressBackTwiceCallback().pressBackTwice();
                setResult(100);
                super.onBackPressed();
            }
        } else {
            setResult(100);
            super.onBackPressed();
        }

    }

    /**
     * 切换到手机登陆或者普通登陆
     *
     * @param type 0.手机登陆1.普通登陆
     */
    public void changeItem(int type) {
        // The null check makes a call made before onCreate's setup a no-op. 0 is SMS login and 1
        // is account login, matching the order of datas.
        if (mViewPager != null) mViewPager.setCurrentItem(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_without_reg_belongto_uc2345);
        datas = new ArrayList<Fragment>();
        //数据
        datas.add(new LoginByMSgFragment());
        // This order must match TITLES in the adapter and the type values used by changeItem.
        datas.add(new CommonLoginFragment());
        tv_lm_cancle = (TextView) findViewById(R.id.tv_lm_cancle);
        tv_lm_cancle.setOnClickListener(this);
        if (UserCenterSDK.getInstance().isLmCancleVisible()) {
            tv_lm_cancle.setVisibility(View.VISIBLE);
        } else {
            tv_lm_cancle.setVisibility(View.GONE);
        }
        mSlidingTabStrip = (PagerSlidingTabStripNative) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        setViewPagerAdapter(new LoginPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both pages alive, so switching tabs doesn't rebuild a fragment and
        // lose its typed input.
        mViewPager.setOffscreenPageLimit(2);
        // With no extras, or no "type" key, the SMS tab is shown.
        if (getIntent().getExtras() != null) {
            changeItem(getIntent().getExtras().getInt("type", 0));
        } else {
            changeItem(0);
        }
        mSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 设置ViewPager适配器并绑定标签栏
     *
     * @param adapter 页面适配器
     */
    public void setViewPagerAdapter(PagerAdapter adapter) {
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
            // The tab strip is bound only after the adapter is set, so it can read the page
            // titles.
            if (mSlidingTabStrip != null)
                mSlidingTabStrip.setViewPager(mViewPager);
        }
    }

    @Override
    protected void onDestroy() {
        setResult(100);
        super.onDestroy();
        LoadingView.unBindingActivity();
    }

    class LoginPagerAdapter extends FragmentPagerAdapter {
        private final String TITLES[] = {"手机验证码登录", "普通登录"};

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in onCreate rather than new ones, so position must
            // stay within the two entries of datas.
            return datas == null ? null : datas.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed the same way as datas.
            return TITLES[position];
        }
    }

    @Override
    public void onClick(View v) {
        if (UIUtil.isFastDoubleClick(300)) {
            return;
        }
        if (v.getId() == R.id.tv_lm_cancle) {
            // Hides the soft keyboard, if a focused view holds it, before the screen closes.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()
                    && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            setResult(100);
            finish();
        }
    }
}
