/*
 * Builds a vertical list with one inflated row per fortune category, in the fixed order love,
 * work, money, health. setFortune clears old rows first, then each non-null DayAnalysis adds a row
 * with its name, icon, a progress bar set to its index and a score line such as "85分". Categories
 * are identified by position codes 1 to 4; the first row added has its divider hidden so dividers
 * only sit between rows.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.DailyFortune;
import com.norbetro.model.DayAnalysis;

/**
 * 运势细节的分项的View
 */
public class FortuneSeparatedView extends LinearLayout {

	private Context context;

	public FortuneSeparatedView(Context context) {
		super(context);
		this.context = context;
	}

	public FortuneSeparatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FortuneSeparatedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Unknown codes return an empty name, while getCategoryIcon falls back to the love icon for
	 * them.
	 */
	private String getCategoryName(int category) {
		String ret = "";
		switch (category) {
			case 1:
				ret = getResources().getString(R.string.fortune_love);
				break;
			case 2:
				ret = getResources().getString(R.string.fortune_work);
				break;
			case 3:
				ret = getResources().getString(R.string.fortune_money);
				break;
			case 4:
				ret = getResources().getString(R.string.fortune_health);
				break;
		}

		return ret;
	}

	private void addItemView(DayAnalysis analysis) {
		if (analysis != null) {
			// Inflated without a parent, so the explicit MATCH_PARENT by WRAP_CONTENT params below
			// are what size the row.
			View v = LayoutInflater.from(context).inflate(R.layout.view_fortune_separated, null);
			TextView title = (TextView) v.findViewById(R.id.fortune_separated_title);
			ProgressBar bar = (ProgressBar) v.findViewById(R.id.fortune_separated_progress);
			TextView scoreView = (TextView) v.findViewById(R.id.fortune_separated_score);
			TextView desc = (TextView) v.findViewById(R.id.fortune_separated_description);

			title.setText(getCategoryName(analysis.getPosition()));
			title.setCompoundDrawablesWithIntrinsicBounds(getCategoryIcon(analysis.getPosition()), 0, 0, 0);

			bar.setProgress(analysis.getIndex());
			scoreView.setText(analysis.getIndex() + "分");
			desc.setText(analysis.getAnalysis());

			// Checked before addView, so only the first row actually added hides its divider, even
			// if love is null and work comes first.
			if (getChildCount() == 0) {
				v.findViewById(R.id.divider).setVisibility(GONE);
			}

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(v, getChildCount(), lp);
		}
	}

	private int getCategoryIcon(int category) {
		int id = R.drawable.fortune_icon_love;

		switch (category) {
			case 2:
				id = R.drawable.fortune_icon_work;
				break;
			case 3:
				id = R.drawable.fortune_icon_money;
				break;
			case 4:
				id = R.drawable.fortune_icon_health;
				break;
		}

		return id;
	}

	public void setFortune(DailyFortune fortune) {
		// Clearing first keeps repeated calls from appending duplicate rows; a null fortune leaves
		// the view empty.
		removeAllViews();

		if (fortune != null) {
			setOrientation(VERTICAL);
			addItemView(fortune.getLove());
			addItemView(fortune.getWork());
			addItemView(fortune.getMoney());
			addItemView(fortune.getHealth());
		}
	}
}
