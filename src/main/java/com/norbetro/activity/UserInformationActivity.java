/*
 * Edits the locally stored user profile and, in a second mode, shows a "business card" built from
 * the birth data plus fetched fortune detail. onCreate reads the launch flags, then loads the
 * profile twice through readIntent: userInfo is edited by every listener, and savedUserInfo is the
 * baseline that updateSaveButton and saveUserInfo compare against. Mode 0 has name, gender and
 * birthday, and leaves through openFortune, which saves and opens the fortune screen. Mode 1 adds
 * born time, profession and marriage pickers and an explicit save, which may re-fetch the card.
 * Born hour 24 and minute 60 serve as the "unspecified" values throughout.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.huangli.AlmanacText;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.FortuneManager;
import com.norbetro.data.UserInfoManager;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.FortuneDetail;
import com.norbetro.model.FortuneProfile;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.MaxLengthFilter;
import com.norbetro.util.NoviceGuidance;
import com.norbetro.util.ParseUtils;
import com.norbetro.view.DatePickerDialog;
import com.norbetro.view.TabSelectorView;
import com.norbetro.view.TwoWheelPickerDialog;
import com.norbetro.view.WheelPickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Listens for clicks on its own views; onClick dispatches on view id, and which ids get this
 * listener depends on userInformationType.
 */
public class UserInformationActivity extends BaseActivity2 implements View.OnClickListener {

    // 0: personal information, 1: my business card
    private int userInformationType = 0;
    /**
     * The profile every editor writes to. It is never null after readIntent, because a blank
     * profile replaces a missing one.
     */
    private FortuneProfile userInfo;
    /**
     * Baseline loaded by a separate getUserInfo call and reloaded after each successful save, so
     * the save button turns active only for unsaved edits.
     */
    private FortuneProfile savedUserInfo;
    /**
     * Fortune detail for the current profile, shown by showBusinessCard. fetchBusinessCard
     * replaces it after a successful refresh.
     */
    private FortuneDetail businessCard;

    private TextView titleDateView;
    private EditText nameEditText;
    private TabSelectorView genderSelector;
    private TextView birthdayView;
    private String dateText;
    private TextView startFortuneView;
    private TextView bornTimeView;
    private TextView professionView;
    private TextView marriageView;
    private TextView saveView;

    private View cardView;
    private View cardEmptyView;
    private View notebookView;
    private TextView cardNameView;
    private TextView cardLunarDateView;
    private TextView cardLunarTimeView;
    private TextView buddhaView;
    private TextView xingxiuView;
    private TextView wuxingView;
    private TextView zodiacView;
    private TextView fortuneView;
    /**
     * False until the first fetch cycle reports back. While false, fetch callbacks stay silent, so
     * the automatic fetch on opening shows no toasts. Later fetches started by saving do show
     * progress and result toasts.
     */
    private boolean cardFetched = false;

    /**
     * The picker item arrays are built only in mode 1, so in mode 0 the picker methods return at
     * their null checks.
     */
    private String[] hourItems;
    private String[] minuteItems;
    private String[] unspecifiedItems;
    private String[] professionItems;
    private String[] marriageItems;

    private boolean fromTaskList = false;
    /**
     * One-element array, so the guidance helper and the dismiss callback share one mutable flag.
     * onBackPressed reads it to block back while the guide is up.
     */
    private boolean[] guideShown = new boolean[]{false};

    private View fillInfoHintLayout;
    /**
     * Runs only when launched from the task list. It hides the keyboard and moves focus off the
     * name field so the guide overlay is not covered. On dismiss, it clears the shown flag,
     * returns focus and keyboard to the name field, logs the click and shows a reward hint.
     */
    private void showNoviceGuide() {
        if (fromTaskList) {
            AppUtils.hideSoftKeyboard(this, nameEditText);
            startFortuneView.requestFocus();
            NoviceGuidance.showGuide(guideShown,
                    fromTaskList, "fortune_person", UserInformationActivity.this,
                    findViewById(R.id.ll_guid_content), new NoviceGuidance.GuideCallback() {
                        @Override
                        public void onDismiss() {
                            if (guideShown != null && guideShown.length > 0) {
                                guideShown[0] = false;
                            }
                            nameEditText.requestFocus();
                            AppUtils.showSoftKeyboard(UserInformationActivity.this, nameEditText);
                            EventTracker.trackEvent(UserInformationActivity.this, "测周运_新手引导蒙层_填写个人信息点击");
                            showToast("开启运势后，即可获得奖励");
                        }
                    });
        }
    }

    /**
     * Opens the personal-information mode (type 0) without the back-to-main or task-list
     * behaviour.
     */
    public static void launch(Context context) {
        launchWithType(context, 0, false, false);
    }

    /**
     * Opens the business-card mode (type 1), which enables the born time, profession and marriage
     * editors and the card display.
     */
    public static void launchForBusinessCard(Context context) {
        launchWithType(context, 1, false, false);
    }

    /**
     * The extra keys put here must match the ones read in onCreate and readIntent. type 0 is
     * personal information and type 1 is the business card; any other value falls through to the
     * mode-1 branches wherever the code tests for 0.
     */
    public static void launchWithType(Context context, int type, boolean backToMain, boolean fromTaskList) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("backToMain", backToMain);
        extras.put("userInformation_type", type);
        extras.put("isFromTaskList", fromTaskList);
        CalendarUtil.startActivityWithExtras(context, UserInformationActivity.class, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);

        // The task-list flag is removed after reading, so a later read of this same intent sees no
        // flag and treats the screen as a normal launch.
        if (getIntent() != null && getIntent().hasExtra("isFromTaskList")) {
            fromTaskList = getIntent().getBooleanExtra("isFromTaskList", false);
            getIntent().removeExtra("isFromTaskList");
        }
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));

        // Order matters: readIntent sets the mode and the profile, initViews must fill the view
        // fields before initListeners and showUserInfo use them, and the guide runs last so it can
        // take focus from the already populated form.
        readIntent(getIntent());
        initViews();
        initListeners();
        showUserInfo();
        showNoviceGuide();
    }

    /**
     * A missing intent leaves the mode at 0. The profile is read twice, once for editing and once
     * as the comparison baseline. A missing profile gets a fresh blank object in both slots, so
     * later code can call getters without null checks.
     */
    private void readIntent(Intent intent) {
        if(intent != null) {
            userInformationType = intent.getIntExtra("userInformation_type", 0);
        }
        userInfo = UserInfoManager.getUserInfo(this);
        savedUserInfo = UserInfoManager.getUserInfo(this);
        businessCard = FortuneManager.getBazi(userInfo);
        if (userInfo == null) {
            userInfo = new FortuneProfile();
            savedUserInfo = new FortuneProfile();
        }
        // Wheel items are the numbers followed by a unit suffix, plus a final "unspecified" entry.
        // Index 24 of the hours and index 60 of the minutes are those entries, which is why 24 and
        // 60 later mean "not given".
        if (userInformationType == 1) {
            hourItems = new String[25];
            for (int index = 0; index < 24; ++index) {
                hourItems[index] = index + getString(R.string.user_hour);
            }
            hourItems[24] = getString(R.string.user_unspecified);
            minuteItems = new String[61];
            for (int index = 0; index < 60; ++index) {
                minuteItems[index] = index + getString(R.string.user_minute);
            }
            minuteItems[60] = getString(R.string.user_unspecified);
            unspecifiedItems = new String[1];
            unspecifiedItems[0] = getString(R.string.user_unspecified);
            professionItems = getResources().getStringArray(R.array.user_professions);
            marriageItems = getResources().getStringArray(R.array.user_marriage_states);
        }
    }

    /**
     * Only looks up and caches the layout's views.
     */
    private void initViews() {
        titleDateView = (TextView) findViewById(R.id.title_date_text_view);
        cardView = findViewById(R.id.user_information_card);
        cardEmptyView = findViewById(R.id.user_information_card_empty);
        notebookView = findViewById(R.id.user_information_notebook);
        cardNameView = (TextView) findViewById(R.id.user_information_card_name);
        cardLunarDateView = (TextView) findViewById(R.id.user_information_card_lunar_date);
        cardLunarTimeView = (TextView) findViewById(R.id.user_information_card_lunar_time);
        buddhaView = (TextView) findViewById(R.id.user_information_buddha);
        xingxiuView = (TextView) findViewById(R.id.user_information_xingxiu);
        wuxingView = (TextView) findViewById(R.id.user_information_wuxing);
        zodiacView = (TextView) findViewById(R.id.user_information_zodiac);
        fortuneView = (TextView) findViewById(R.id.user_information_fortune);
        nameEditText = (EditText) findViewById(R.id.user_information_name_edit_view);
        genderSelector = (TabSelectorView) findViewById(R.id.user_information_gender_selector);
        birthdayView = (TextView) findViewById(R.id.user_information_birthday_choose);
        bornTimeView = (TextView) findViewById(R.id.user_information_born_time);
        professionView = (TextView) findViewById(R.id.user_information_pfofession);
        marriageView = (TextView) findViewById(R.id.user_information_marriage);
        startFortuneView = (TextView) findViewById(R.id.user_information_start_fortune_view);
        saveView = (TextView) findViewById(R.id.user_information_save_view);
        fillInfoHintLayout = findViewById(R.id.user_fill_info_hint_layout);
    }

    /**
     * The 8-character filter is set before showUserInfo fills the field, so the stored name also
     * passes through it.
     */
    private void initListeners() {
        findViewById(R.id.title_back).setOnClickListener(this);
        nameEditText.setFilters(new InputFilter[]{new MaxLengthFilter(8)});
        nameEditText.addTextChangedListener(new TextWatcher() {

            // Each edit stores the trimmed text at once and recomputes the save button. For
            // example, typing " Ann " stores "Ann".
            public void afterTextChanged(Editable text) {
                if (userInfo != null) {
                    userInfo.setName(text.toString().trim());
                    updateSaveButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
        });
        genderSelector.setOnTabSelectedListener(new TabSelectorView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (userInfo != null) {
                    // Tab 1 maps to "female" and any other position to "male", matching the tab
                    // order set in showUserInfo.
                    userInfo.setGender(position == 1 ? "female" : "male");
                    updateSaveButton();
                }
            }
        });
        birthdayView.setOnClickListener(this);
        // Mode 0 wires only the start-fortune button. Mode 1 wires the extra pickers and the save
        // button, and restores the cursor on touch, because showUserInfo hides it in that mode.
        if (userInformationType == 0) {
            startFortuneView.setOnClickListener(this);
        } else {
            bornTimeView.setOnClickListener(this);
            professionView.setOnClickListener(this);
            marriageView.setOnClickListener(this);
            saveView.setOnClickListener(this);
            nameEditText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    nameEditText.setCursorVisible(true);
                    // Returning false lets the EditText still handle the touch normally, so focus
                    // and cursor placement are kept.
                    return false;
                }
            });
        }
    }

    /**
     * Fills the shared fields, then switches which sections are visible by mode. The tab list must
     * be set before setCurrentPosition; any gender other than "female" selects tab 0.
     */
    private void showUserInfo() {
        String name = userInfo.getName();
        setTextAndSelect(nameEditText, name);
        genderSelector.setTabArray(Arrays.asList(getString(R.string.user_male), getString(R.string.user_female)));
        genderSelector.setCurrentPosition("female".equals(userInfo.getGender()) ? 1 : 0);
        updateBirthdayText();
        if (userInformationType == 0) {
            titleDateView.setText(R.string.user_personal_information);
            findViewById(R.id.user_information_business_card_top).setVisibility(View.GONE);
            findViewById(R.id.user_information_business_card_bottom).setVisibility(View.GONE);
            startFortuneView.setVisibility(View.VISIBLE);
            // From the task list the guide owns focus and opens the keyboard on dismiss. Otherwise
            // the keyboard is shown after a 300 ms delay.
            if (!fromTaskList){
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showSoftKeyboard(UserInformationActivity.this, nameEditText);
                    }
                }, 300);
            }
            fillInfoHintLayout.setVisibility(View.VISIBLE);
        } else {
            titleDateView.setText(R.string.user_my_business_card);
            findViewById(R.id.user_information_business_card_top).setVisibility(View.VISIBLE);
            findViewById(R.id.user_information_business_card_bottom).setVisibility(View.VISIBLE);
            startFortuneView.setVisibility(View.GONE);
            setProfessionText(userInfo.getProfession());
            setMarriageText(userInfo.getMarriageState());
            showBornTime(userInfo.getBornHour(), userInfo.getBornMinute());
            // With a name, the cached card is drawn first and then refreshed in the background.
            // Without one nothing can be fetched, so the empty card shows, and cardFetched is set
            // so the first fetch after saving shows its toasts.
            if (userInfo.hasName()) {
                showBusinessCard();
                fetchBusinessCard();
            } else {
                cardFetched = true;
                cardEmptyView.setVisibility(View.VISIBLE);
                notebookView.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
            }
            nameEditText.setCursorVisible(false);
            fillInfoHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Places the cursor at the end of the text; a null name gives position 0. Any exception from
     * setting the text or selection is printed and ignored, so opening the screen does not fail on
     * it.
     */
    private void setTextAndSelect(EditText editText, String name) {
        try {
            editText.setText(name);
            editText.setSelection(name == null ? 0 : name.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored month is 1-based and the lunar conversion receives month minus 1. For example, a
     * stored 1990-03-15 is passed as (1990, 2, 15). The label is the formatted date, two spaces,
     * then the lunar string.
     */
    private void updateBirthdayText() {
        if (userInfo != null) {
            dateText = LunarCalendar.getLunarDateString(userInfo.getBornYear(),
                    userInfo.getBornMonth() - 1, userInfo.getBornDay());
            birthdayView.setText(userInfo.getFormattedDate() + "  " + dateText);
        }
    }

    /**
     * The picker receives a 0-based month and returns one, and onConfirm adds 1 back before
     * storing. The chosen calendar type is kept through setLunar.
     */
    private void showBirthdayPicker() {
        DatePickerDialog datePicker = new DatePickerDialog(this, DatePickerDialog.PickerMode.YEAR_MONTH_DAY);
        datePicker.setListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onConfirm(DatePickerDialog dialog, DatePickerDialog.PickedDate date) {
                if (userInfo != null) {
                    userInfo.setBornYear(date.getYear());
                    userInfo.setBornMonth(date.getMonth() + 1);
                    userInfo.setBornDay(date.getDay());
                    userInfo.setLunar(date.getType() == DatePickerDialog.CalendarType.LUNAR);
                    updateSaveButton();
                    updateBirthdayText();
                }
            }

            @Override
            public void onCancel(DatePickerDialog dialog) {}

            @Override
            public void onDismissed(DatePickerDialog dialog) {}
        });
        datePicker.setDate(userInfo.getBornYear(),
                userInfo.getBornMonth() - 1, userInfo.getBornDay());
        datePicker.show();
    }

    /**
     * Returns silently when the hour or minute items were never built, which is the case in mode
     * 0.
     */
    private void showBornTimePicker() {
        if (hourItems == null || hourItems.length == 0 || minuteItems == null || minuteItems.length == 0) {
            return;
        }
        TwoWheelPickerDialog twoWheelPicker = new TwoWheelPickerDialog(this, hourItems, minuteItems, unspecifiedItems);
        twoWheelPicker.setTitle(getString(R.string.user_born_time));
        twoWheelPicker.setOnConfirmListener(new TwoWheelPickerDialog.OnConfirmListener() {
            @Override
            public void onConfirm(TwoWheelPickerDialog dialog, String firstPick, String secondPick) {
                if (TextUtils.isEmpty(firstPick) || TextUtils.isEmpty(secondPick)) return;
                if (userInfo != null) {
                    // The unit suffix is stripped and the "unspecified" label becomes its sentinel
                    // before parsing. For example, an hour pick of the label for 8 becomes "8" and
                    // gives 8, and the unspecified pick becomes "24". Minutes map the same way to
                    // 0..59 or 60.
                    int bornHour = ParseUtils.parseInt(firstPick
                            .replace(getString(R.string.user_hour), "")
                            .replace(getString(R.string.user_unspecified), "24"));
                    int bornMinute = ParseUtils.parseInt(secondPick
                            .replace(getString(R.string.user_minute), "")
                            .replace(getString(R.string.user_unspecified), "60"));
                    // The analytics event fires only when a real hour was picked, whatever the
                    // minute is.
                    if (bornHour != 24) {
                        Analytics.trackEvent(
                                UserInformationActivity.this,
                                AnalyticsEvent.ANALYZE_EVENT_BUSINESS_CARD_CHOOSE_BORN_TIME);
                    }
                    userInfo.setBornHour(bornHour);
                    userInfo.setBornMinute(bornMinute);
                    showBornTime(bornHour, bornMinute);
                    updateSaveButton();
                }
            }
        });
        twoWheelPicker.setInitialSelection(userInfo.getBornHour(), userInfo.getBornMinute());
        twoWheelPicker.show();
    }

    /**
     * Choosing the "unspecified" entry stores null rather than the label, so setProfessionText
     * shows the grey placeholder and indexOfProfession falls back to index 0 next time.
     */
    private void showProfessionPicker() {
        if (professionItems == null || professionItems.length == 0) {
            return;
        }
        WheelPickerDialog wheelPicker = new WheelPickerDialog(this, professionItems);
        wheelPicker.setTitle(getString(R.string.user_profession));
        wheelPicker.setItemSelectListener(new WheelPickerDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(WheelPickerDialog picker, String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (userInfo != null) {
                    if (getString(R.string.user_unspecified).equals(content)) {
                        userInfo.setProfession(null);
                    } else {
                        Analytics.trackEvent(UserInformationActivity.this,
                                AnalyticsEvent.ANALYZE_EVENT_BUSINESS_CARD_CHOOSE_PROFESSION);
                        userInfo.setProfession(content);
                    }
                    setProfessionText(userInfo.getProfession());
                    updateSaveButton();
                }
            }
        });
        wheelPicker.setDefaultIndex(indexOfProfession(userInfo.getProfession()));
        wheelPicker.show();
    }

    /**
     * Same flow as the profession picker: "unspecified" stores null, any other choice is stored as
     * text and logged.
     */
    private void showMarriagePicker() {
        if (marriageItems == null || marriageItems.length == 0) {
            return;
        }
        WheelPickerDialog wheelPicker = new WheelPickerDialog(this, marriageItems);
        wheelPicker.setTitle(getString(R.string.user_marriage_state));
        wheelPicker.setItemSelectListener(new WheelPickerDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(WheelPickerDialog picker, String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (userInfo != null) {
                    if (getString(R.string.user_unspecified).equals(content)) {
                        userInfo.setMarriageState(null);
                    } else {
                        Analytics.trackEvent(
                                UserInformationActivity.this,
                                AnalyticsEvent.ANALYZE_EVENT_BUSINESS_CARD_CHOOSE_MARRIAGE);
                        userInfo.setMarriageState(content);
                    }
                    setMarriageText(userInfo.getMarriageState());
                    updateSaveButton();
                }
            }
        });
        wheelPicker.setDefaultIndex(indexOfMarriage(userInfo.getMarriageState()));
        wheelPicker.show();
    }

    /**
     * Both sentinels give the plain placeholder in grey. Otherwise the parts are joined: (8, 60)
     * gives the hour only, "8" plus the hour suffix; (24, 30) gives the placeholder, a space, then
     * "30" plus the minute suffix. Grey is used only when the whole text equals the placeholder.
     */
    private void showBornTime(int bornHour, int bornMinute) {
        String bornTime;
        if (bornHour == 24 && bornMinute == 60) {
            bornTime = getString(R.string.user_unspecified);
            bornTimeView.setText(R.string.user_unspecified);
        } else {
            StringBuilder result = new StringBuilder();
            if (bornHour != 24) {
                result.append(bornHour).append(getString(R.string.user_hour));
            } else {
                result.append(getString(R.string.user_unspecified)).append(" ");
            }
            if (bornMinute != 60) {
                result.append(bornMinute).append(getString(R.string.user_minute));
            }
            bornTime = result.toString();
        }
        if (getString(R.string.user_unspecified).equals(bornTime)) {
            bornTimeView.setTextColor(getResources().getColor(R.color.light_gray_color));
        } else {
            bornTimeView.setTextColor(getResources().getColor(R.color.common_city_text_normal_color));
        }
        bornTimeView.setText(bornTime);
    }

    /**
     * An empty or null value shows the grey "unspecified" placeholder; any other value is shown as
     * is in the normal colour.
     */
    private void setProfessionText(String content) {
        if (TextUtils.isEmpty(content)) {
            professionView.setText(R.string.user_unspecified);
            professionView.setTextColor(getResources().getColor(R.color.light_gray_color));
        } else {
            professionView.setText(content);
            professionView.setTextColor(getResources().getColor(R.color.common_city_text_normal_color));
        }
    }

    private void setMarriageText(String content) {
        if (TextUtils.isEmpty(content)) {
            marriageView.setText(R.string.user_unspecified);
            marriageView.setTextColor(getResources().getColor(R.color.light_gray_color));
        } else {
            marriageView.setText(content);
            marriageView.setTextColor(getResources().getColor(R.color.common_city_text_normal_color));
        }
    }

    /**
     * Returns the last index whose item equals the value, or 0 when the value is empty, the items
     * are missing, or nothing matches. The wheel therefore starts on the first item in those
     * cases.
     */
    private int indexOfProfession(String profession) {
        int index = 0;
        if (!TextUtils.isEmpty(profession) && professionItems != null) {
            for (int i = 0; i < professionItems.length; ++i) {
                if (professionItems[i].equals(profession)) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Same lookup as indexOfProfession, over the marriage states.
     */
    private int indexOfMarriage(String marriageState) {
        int index = 0;
        if (!TextUtils.isEmpty(marriageState) && marriageItems != null) {
            for (int i = 0; i < marriageItems.length; ++i) {
                if (marriageItems[i].equals(marriageState)) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Without fetched detail, the empty card and notebook are shown instead. Otherwise the lunar
     * and sexagenary fields are computed locally from the stored birth date, and only the pattern
     * and star-mansion text come from businessCard.
     */
    private void showBusinessCard() {
        if (businessCard != null) {
            cardEmptyView.setVisibility(View.GONE);
            notebookView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            // 阳历
            int year = userInfo.getBornYear();
            int month = userInfo.getBornMonth() - 1;
            int date = userInfo.getBornDay();
            // Taking the hour modulo 24 turns the unspecified sentinel 24 into 0, so an unknown
            // hour is computed as hour 0.
            int hour = userInfo.getBornHour() % 24;
            // 干支
            int yearIndex = LunarCalendar.getYearIndex(year, month, date);
            int monthIndex = LunarCalendar.getLunarMonthIndex(year, month, date);
            int dayIndex = LunarCalendar.toJulianDay(year, month, date);
            // Hours are grouped in pairs starting at odd hours. For example, 23 and 0 both give
            // ((h+1)/2)%12*2 = 0, 1 and 2 give 2, and 13 and 14 give 14. The result is combined
            // with the day index to select the hour's cycle entry.
            int hourIndex = LunarCalendar.getSixtyCycleIndex(
                    dayIndex, (((hour + 1) / 2) % 12) * 2);
            // 农历
            int lunarInfo[] = LunarCalendar.solarToLunar(year, month, date);
            // 农历干支口述日期
            String lunarDate = LunarCalendar.getGanzhi(yearIndex)
                    + LunarCalendar.getZodiacAnimal(lunarInfo[0])
                    + "年" + LunarCalendar.getGanzhi(monthIndex)
                    + "月" + LunarCalendar.getGanzhi(dayIndex) + "日";
            // 农历干支时辰译名
            String lunarTime = LunarCalendar.getGanzhi(hourIndex) + "时生";
            cardNameView.setText(userInfo.getName());
            cardLunarDateView.setText(lunarDate);
            cardLunarTimeView.setText(lunarTime);
            buddhaView.setText(AlmanacText.getBuddhaName(lunarInfo[0]));
            // 命局
            String mingju = LunarCalendar.getGanzhi(yearIndex) +
                    AlmanacText.getWuxingName(dayIndex);
            wuxingView.setText(mingju);
            // 生肖
            zodiacView.setText(LunarCalendar.getZodiacAnimal(lunarInfo[0]));
            // 格式
            fortuneView.setText(TextUtils.isEmpty(businessCard.getPattern()) ?
                    getString(R.string.user_unspecified) : businessCard.getPattern());
            // 星宿
            xingxiuView.setText(TextUtils.isEmpty(businessCard.getStarMansion()) ?
                    getString(R.string.user_unspecified) : businessCard.getStarMansion());
        } else {
            cardEmptyView.setVisibility(View.VISIBLE);
            notebookView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a name. On success, it saves the profile and opens the fortune screen, with the
     * guide variant when launched from the task list. It then finishes, so back does not return to
     * this form.
     */
    private void openFortune() {
        if (!userInfo.hasName()) {
            showToast(getString(R.string.user_name_invalid));
        } else {
            Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_USER_INFORMATION_OPEN_FORTUNE);
            UserInfoManager.saveUserInfo(this, userInfo);
            if (fromTaskList) {
                FortuneDetailActivity.startFromGuide(this, true);
            } else {
                FortuneDetailActivity.startWithRequest(this, true, Calendar.getInstance());
            }
            finish();
        }
    }

    /**
     * Does nothing unless the profile differs from the baseline by isSameProfile. The card is
     * re-fetched only when equals also reports a difference. After storing, it flags a suggested
     * update and reloads the baseline, greys the button, and broadcasts a refresh action for other
     * components.
     */
    private void saveUserInfo() {
        if (userInfo == null || savedUserInfo == null) {
            return;
        }
        if (!userInfo.hasName()) {
            showToast(getString(R.string.user_name_invalid));
        } else {
            if (!userInfo.isSameProfile(savedUserInfo)) {
                if (!userInfo.equals(savedUserInfo)) {
                    fetchBusinessCard();
                }
                UserInfoManager.saveUserInfo(this, userInfo);
                UserInfoManager.setSuggestUpdate(this, true);
                if (userInformationType == 1) {
                    showToast(getString(R.string.user_save_success));
                }
                savedUserInfo = UserInfoManager.getUserInfo(this);
                saveView.setBackgroundResource(R.drawable.calendar_bg_btn_disable);
                sendBroadcast(new Intent("action_refresh_fortune_norbetro"));
                Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_BUSINESS_CARD_SAVE_SUCCESS);
            }
        }
    }

    /**
     * The three flags passed to the refresh are forwarded unchanged. Toasts appear only once
     * cardFetched is true; the first callback to run while it is false just sets it. On success,
     * the card is re-read for userInfo and redrawn. The network-failure toast is shown on
     * completion only when no network is available.
     */
    private void fetchBusinessCard() {
        FortuneManager.refreshFortuneWithCallback(this, userInfo, true, false, false, new FortuneManager.FortuneCallback() {
            @Override
            public void onStart() {
                if (cardFetched) {
                    showToast(getString(R.string.user_fetching_business_card));
                }
            }

            @Override
            public void onSuccess() {
                if (cardFetched) {
                    showToast(getString(R.string.user_fetch_business_card_success));
                } else {
                    cardFetched = true;
                }
                businessCard = FortuneManager.getBazi(userInfo);
                showBusinessCard();
            }

            @Override
            public void onError() {
                if (cardFetched) {
                    showToast(getString(R.string.user_fetch_business_card_failed));
                } else {
                    cardFetched = true;
                }
            }

            @Override
            public void onComplete() {
                if (cardFetched) {
                    if (!AppUtils.isNetworkAvailable(UserInformationActivity.this)) {
                        showToast(getString(R.string.user_fetch_business_card_net_failed));
                    }
                } else {
                    cardFetched = true;
                }
            }
        });
    }

    /**
     * Only mode 1 has a save button. It is clickable with a red background while the edits differ
     * from the baseline, and disabled and grey otherwise.
     */
    private void updateSaveButton() {
        if (userInformationType == 1) {
            if (userInfo.isSameProfile(savedUserInfo)) {
                saveView.setClickable(false);
                saveView.setBackgroundResource(R.drawable.calendar_bg_btn_disable);
            } else {
                saveView.setClickable(true);
                saveView.setBackgroundResource(R.drawable.calendar_bg_btn_red);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the guide is showing, back is ignored, so the guide has to be dismissed through
        // its own callback.
        if (guideShown != null && guideShown.length > 0 && guideShown[0]) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // When backToMain is true, the main screen is started before this one finishes.
                if (backToMain) {
                    CalendarMainActivity.start2(this);
                }
                finish();
                break;
            case R.id.user_information_birthday_choose:
                // Each picker first hides the keyboard so the dialog is not covered by it.
                AppUtils.hideSoftKeyboard(UserInformationActivity.this, nameEditText);
                showBirthdayPicker();
                break;
            case R.id.user_information_born_time:
                AppUtils.hideSoftKeyboard(UserInformationActivity.this, nameEditText);
                showBornTimePicker();
                break;
            case R.id.user_information_pfofession:
                AppUtils.hideSoftKeyboard(UserInformationActivity.this, nameEditText);
                showProfessionPicker();
                break;
            case R.id.user_information_marriage:
                AppUtils.hideSoftKeyboard(UserInformationActivity.this, nameEditText);
                showMarriagePicker();
                break;
            case R.id.user_information_save_view:
                // The click is tracked whether or not the save went through.
                saveUserInfo();
                EventTracker.trackEvent(this, "XQLM_个人信息_点击保存");
                break;
            case R.id.user_information_start_fortune_view:
                openFortune();
                break;
        }
    }

}
