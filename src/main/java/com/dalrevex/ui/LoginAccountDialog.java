/*
 * Shows a dialog listing up to three earlier logins from AccountManager2. On the login button it
 * asks AccountManager2 to auto-login through the selected record's package. The public appearance
 * fields are read once by applyConfig in onCreate, which Dialog runs during the first show(), so
 * they must be set before that; null or -1 keeps the layout's default. show() then loads the
 * records, fills one row per record, preselects the first and sizes the window. The
 * LoginDialogListener hears login and close clicks, while the LoginCallback gets the login result
 * or a network error.
 */
package com.dalrevex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.R;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.model.LoginRecord;
import com.dalrevex.manager.AccountManager2;
import com.zendevan.library1.util.NetworkUtils;
import com.zendevan.library1.util.PackageUtils;

import java.util.List;

public class LoginAccountDialog extends Dialog {

	private ImageView icon1;

	private ImageView icon2;

	private ImageView icon3;

	private TextView account1Name;

	private TextView account2Name;

	private TextView account3Name;

	private TextView titleView;

	private TextView subTitleView;

	private RelativeLayout account1Layout;

	private RelativeLayout account2Layout;

	private RelativeLayout account3Layout;

	private ImageView closeIcon;

	private ImageView checked1;

	private ImageView checked2;

	private ImageView checkedImage3;

	private Button loginButton;

	/**
	 * Row currently highlighted, 0 to 2; written only by selectAccount and read by the login
	 * button handler.
	 */
	private int selectedIndex = 0;

	public String title = null;

	public String subTitle = null;

	public String buttonText = null;

	/**
	 * -1 marks this and each int setting below as unset; since -1 is also opaque white as an ARGB
	 * int, that colour cannot be requested through these fields and needs the setter after
	 * creation.
	 */
	public int titleColor = -1;

	public int subTitleColor = -1;

	public int buttonTextColor = -1;

	public int normalBackgroundColor = -1;

	public int pressedBackgroundColor = -1;

	public int loginButtonBackgroundRes = -1;

	public int checkedImageRes = -1;

	public int accountBackgroundRes = -1;

	/**
	 * Set by show() and not cleared anywhere in this class, including dismiss.
	 */
	public boolean shown = false;

	private LoginCallback callback;

	private LoginDialogListener listener;

	public LoginAccountDialog(Context context, LoginCallback callback) {
		super(context, R.style.account_dialog);
		this.callback = callback;
	}

	private void loadAccounts() {
		// With no records the dialog closes right after being shown, before any row or listener is
		// set up.
		final List<LoginRecord> records = AccountManager2.getInstance().getLoginRecords();
		if (records == null || records.size() <= 0) {
			dismiss();
			return;
		}
		if (records.size() == 1) {
			account1Layout.setVisibility(View.VISIBLE);
		} else if (records.size() == 2) {
			account2Layout.setVisibility(View.VISIBLE);
		} else if (records.size() >= 3) {
			account3Layout.setVisibility(View.VISIBLE);
		}

		account1Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAccount(0);
			}
		});
		account2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAccount(1);
			}
		});
		account3Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAccount(2);
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no connection the callback gets onError and the return skips dismiss, so
				// the dialog stays open.
				if (!NetworkUtils.isNetworkConnected(getContext())) {
					if (callback != null) {
						callback.onError();
					}
					return;
				}
				// The bound check keeps a selection from indexing past the list: with 2 records,
				// selectedIndex 2 fails 2 <= 1, so no auto-login starts, though the listener is
				// still told and the dialog still closes.
				if (records != null && selectedIndex <= (records.size() - 1)) {
					String packageName = records.get(selectedIndex).getPackageName();
					AccountManager2.getInstance().autoLogin(getContext(), packageName, callback);
				}
				if (listener != null) {
					listener.onLoginClick();
				}
				dismiss();
			}
		});
		closeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener hears of the cancel.
				LoginAccountDialog.this.dismiss();
				if (listener != null) {
					listener.onCancelClick();
				}
			}
		});
		// Only the first three records are shown; any record at index 3 or later matches no branch
		// and is skipped.
		for (int i = 0; i < records.size(); i++) {
			LoginRecord record = records.get(i);
			if (i == 0) {
				account1Layout.setVisibility(View.VISIBLE);
				bindAccount(record, icon1, account1Name);
			} else if (i == 1) {
				account2Layout.setVisibility(View.VISIBLE);
				bindAccount(record, icon2, account2Name);
			} else if (i == 2) {
				account3Layout.setVisibility(View.VISIBLE);
				bindAccount(record, icon3, account3Name);
			}
		}
		// The first row starts selected, so a login click with no row tapped uses record 0.
		if (records.size() > 0) {
			selectAccount(0);
		}
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// Width comes from a dimension resource and height wraps the content.
			layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.union_login_dialog_width);
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(layoutParams);
		}
	}

	/**
	 * Rows keep their layout's icon or text when the package name or phone number is empty.
	 */
	private void bindAccount(LoginRecord record, ImageView icon, TextView accountName) {
		String packageName = record.getPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			Drawable drawable = PackageUtils.getAppIcon(getContext(), packageName);
			if (drawable == null) {
				// When the package's own icon cannot be loaded, the fallback drawable is chosen
				// from the record's mid.
				drawable = getContext().getResources().getDrawable(getAccountIconRes(record.getMid()));
			}
			icon.setImageDrawable(drawable);
		}
		String phone = record.getPhoneNum();
		if (!TextUtils.isEmpty(phone)) {
			accountName.setText(phone);
		}
	}

	private void applyConfig() {
		if (title != null) {
			setTitle(title.trim());
		}
		if (subTitle != null) {
			setSubTitle(subTitle.trim());
		}
		if (buttonText != null) {
			setButtonText(buttonText.trim());
		}
		if (titleColor != -1) {
			setTitleColor(titleColor);
		}
		if (subTitleColor != -1) {
			setSubTitleColor(subTitleColor);
		}
		if (buttonTextColor != -1) {
			setButtonTextColor(buttonTextColor);
		}
		// Both colours are required because setLoginButtonColors builds a two-state background
		// from the pair.
		if (normalBackgroundColor != -1 && pressedBackgroundColor != -1) {
			setLoginButtonColors(normalBackgroundColor, pressedBackgroundColor);
		}
		if (checkedImageRes != -1) {
			setCheckedIcon(checkedImageRes);
		}
		// Running after the colour pair means a background resource replaces any state-list
		// background set just above.
		if (loginButtonBackgroundRes != -1) {
			setLoginButtonBackgroundRes(loginButtonBackgroundRes);
		}
		if (accountBackgroundRes != -1) {
			setAccountBackground(accountBackgroundRes);
		}
	}

	/**
	 * Known mid values pick a matching drawable; any other value keeps the default set first.
	 */
	private int getAccountIconRes(String mid) {
		int resId = R.drawable.union_login_app_default_belongto_2345;
		switch (mid) {
			case "andtqw":
				resId = R.drawable.union_login_app_weather_belongto_2345;
				break;
			case "andwnl":
				resId = R.drawable.union_login_app_calendar_belongto_2345;
				break;
			case "andgsq":
				resId = R.drawable.union_login_app_startinghandak_belongto_2345;
				break;
			case "andsjzs":
				resId = R.drawable.union_login_app_market_belongto_2345;
				break;
			case "andbs":
				resId = R.drawable.union_login_app_browser_belongto_2345;
				break;
		}
		return resId;
	}

	/**
	 * Exactly one row shows its check mark and selected state; an index outside 0 to 2 updates
	 * selectedIndex but leaves the views unchanged.
	 */
	private void selectAccount(int index) {
		selectedIndex = index;
		if (index == 0) {
			checked1.setVisibility(View.VISIBLE);
			account1Layout.setSelected(true);
			checked2.setVisibility(View.GONE);
			account2Layout.setSelected(false);
			checkedImage3.setVisibility(View.GONE);
			account3Layout.setSelected(false);
		} else if (index == 1) {
			checked1.setVisibility(View.GONE);
			account1Layout.setSelected(false);
			checked2.setVisibility(View.VISIBLE);
			account2Layout.setSelected(true);
			checkedImage3.setVisibility(View.GONE);
			account3Layout.setSelected(false);
		} else if (index == 2) {
			checked1.setVisibility(View.GONE);
			account1Layout.setSelected(false);
			checked2.setVisibility(View.GONE);
			account2Layout.setSelected(false);
			checkedImage3.setVisibility(View.VISIBLE);
			account3Layout.setSelected(true);
		}
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * Each state gets its own shape drawable loaded from resources and recoloured. The pressed
	 * entry is added first because StateListDrawable uses the first matching state, and the
	 * negated state_pressed entry covers every other state.
	 */
	public void setLoginButtonColors(int noraml, int pressed) {
		StateListDrawable drawable = new StateListDrawable();
		GradientDrawable shapeDrawableOn = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.shape_union_login_pressed_belongto_uc2345);
		shapeDrawableOn.setColor(pressed);
		drawable.addState(new int[] { android.R.attr.state_pressed }, shapeDrawableOn);
		GradientDrawable shapeDrawableOff = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.shape_union_login_normal_belongto_uc2345);
		shapeDrawableOff.setColor(noraml);
		drawable.addState(new int[] { -android.R.attr.state_pressed }, shapeDrawableOff);
		loginButton.setBackgroundDrawable(drawable);
	}

	public void setListener(LoginDialogListener listener) {
		this.listener = listener;
	}

    public interface LoginDialogListener {

		/**
		 * 取消登录
		 */
		void onCancelClick();

		/**
		 * 执行登录操作
		 */
		void onLoginClick();
	}

	/**
	 * A null or empty title is ignored, keeping the current text.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	public void setSubTitleColor(int color) {
		subTitleView.setTextColor(color);
	}

	/**
	 * An empty subtitle hides the view and a non-empty one shows it; the text is set in both
	 * cases.
	 */
	public void setSubTitle(String subTitle) {
		if (TextUtils.isEmpty(subTitle)) {
			subTitleView.setVisibility(View.GONE);
		} else {
			subTitleView.setVisibility(View.VISIBLE);
		}
		subTitleView.setText(subTitle);
	}

	/**
	 * One icon is applied to all three check marks.
	 */
	public void setCheckedIcon(int icon) {
		checked1.setImageResource(icon);
		checked2.setImageResource(icon);
		checkedImage3.setImageResource(icon);
	}

	public void setButtonText(String btnText) {
		loginButton.setText(btnText);
	}

	public void setLoginButtonBackgroundRes(int drawableRes) {
		loginButton.setBackgroundResource(drawableRes);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setButtonTextColor(int color) {
		loginButton.setTextColor(color);
	}

	public void setAccountBackground(int drawableRes) {
		account1Layout.setBackgroundResource(drawableRes);
		account2Layout.setBackgroundResource(drawableRes);
		account3Layout.setBackgroundResource(drawableRes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);
		setContentView(R.layout.union_dialog_account);
		titleView = (TextView) findViewById(R.id.tv_title);
		subTitleView = (TextView) findViewById(R.id.tv_sub_title);
		closeIcon = (ImageView) findViewById(R.id.iv_close);
		account1Layout = (RelativeLayout) findViewById(R.id.layout_account1);
		icon1 = (ImageView) findViewById(R.id.img_icon1);
		account1Name = (TextView) findViewById(R.id.tv_account1);
		checked1 = (ImageView) findViewById(R.id.img_checked1);
		account2Layout = (RelativeLayout) findViewById(R.id.layout_account2);
		icon2 = (ImageView) findViewById(R.id.img_icon2);
		account2Name = (TextView) findViewById(R.id.tv_account2);
		checked2 = (ImageView) findViewById(R.id.img_checked2);
		account3Layout = (RelativeLayout) findViewById(R.id.layout_account3);
		icon3 = (ImageView) findViewById(R.id.img_icon3);
		account3Name = (TextView) findViewById(R.id.tv_account3);
		checkedImage3 = (ImageView) findViewById(R.id.img_checked3);
		loginButton = (Button) findViewById(R.id.btn_login);
		applyConfig();
	}

	@Override
	public void show() {
		// super.show() runs first so that onCreate has bound the views before loadAccounts uses
		// them.
		super.show();
		shown = true;
		loadAccounts();
	}
}
