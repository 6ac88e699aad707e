/*
 * Shows one festival detail card as a vertical LinearLayout built from an inflated layout: a
 * header with a name, a lunar date and optional clickable extra text, and a body with a title and
 * HTML detail. setHeader and setContentData fill these parts, and setContentData picks the body
 * background through setCardType. Clicks on the extra text go to whatever listener is set at the
 * time of the click.
 */
package com.norbetro.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.festival.FestivalDetail;

/**
 * Custom view for festival detail card.
 */
public class FestivalCardView extends LinearLayout {
  private View headerParent;
  private TextView headerName;
  private TextView headerLunar;
  private TextView headerExtra;
  private View bodyParent;
  private TextView titleView;
  private TextView detailView;
  private Space bottomSpace;
  /**
   * May be set or replaced at any time, because the inner listener reads this field on each click.
   */
  private OnClickListener extraClickListener;

  public FestivalCardView(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    // Inflating with this view as the root adds the layout's views as children of the card.
    LayoutInflater.from(context).inflate(R.layout.view_festival_detail_card, this);
    setOrientation(LinearLayout.VERTICAL);
    this.headerParent = this.findViewById(R.id.festival_card_header_parent);
    this.headerName = (TextView) this.findViewById(R.id.festival_card_header_name);
    this.headerLunar = (TextView) this.findViewById(R.id.festival_card_header_lunar);
    this.headerExtra = (TextView) this.findViewById(R.id.festival_card_header_extra);
    this.bodyParent = this.findViewById(R.id.festival_card_body_parent);
    this.titleView = (TextView) this.findViewById(R.id.festival_card_title_view);
    this.detailView = (TextView) this.findViewById(R.id.festival_card_detail_view);
    this.bottomSpace = (Space) this.findViewById(R.id.festival_card_bottom_space);
    this.headerExtra.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (extraClickListener != null) {
          extraClickListener.onClick(view);
        }

      }
    });
  }

  public void setHeader(String name, String lunarDate, String extraText) {
    this.headerName.setText(name);
    this.headerLunar.setText(lunarDate);
    // Null extra text hides the view; other text is parsed as HTML and shown.
    if (extraText != null) {
      this.headerExtra.setText(Html.fromHtml(extraText));
      this.headerExtra.setVisibility(VISIBLE);
    } else {
      this.headerExtra.setVisibility(GONE);
    }

  }

  public void setCardType(int cardType) {
    // Styles 0 to 3 choose the top, middle, bottom and standalone backgrounds, and the bottom
    // space shows only for 2 and 3; any other value changes nothing.
    switch (cardType) {
      case 0:
        this.bodyParent.setBackgroundResource(R.drawable.festival_bg_detail_card_top);
        this.bottomSpace.setVisibility(GONE);
        break;
      case 1:
        this.bodyParent.setBackgroundResource(R.drawable.festival_bg_detail_card_mid);
          this.bottomSpace.setVisibility(GONE);
          break;
      case 2:
          this.bodyParent.setBackgroundResource(R.drawable.festival_bg_detail_card_btm);
          this.bottomSpace.setVisibility(VISIBLE);
          break;
      case 3:
          this.bodyParent.setBackgroundResource(R.drawable.festival_bg_detail_card);
          this.bottomSpace.setVisibility(VISIBLE);
          break;
    }
  }

  public void setContentData(FestivalDetail.DisplayCard displayCard) {
    // A null card changes nothing, and a null detail keeps the detail text already shown.
    if (displayCard != null) {
      this.titleView.setText(displayCard.getTitle());
      if (displayCard.getDetail() != null) {
        this.detailView.setText(Html.fromHtml(displayCard.getDetail()));
      }

      this.setCardType(displayCard.getStyle());
    }
  }

  public void setExtraViewClickListener(OnClickListener onClickListener) {
    this.extraClickListener = onClickListener;
  }

  public void setHeadViewVisible(boolean isVisible) {
    this.headerParent.setVisibility(isVisible ? VISIBLE : GONE);
  }
}
