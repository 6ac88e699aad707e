/*
 * Holds one festival's name and parsed detail. parseDetail takes the stored JSON text, keeps its
 * showDate value as the detail string and turns its displayCard array into DisplayCard objects.
 * Each card carries a title, a detail and a style that marks its position in the list. With that
 * style the first, middle and last cards, or a single card, can be told apart.
 */
package com.norbetro.festival;

import android.text.TextUtils;

import com.norbetro.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FestivalDetail {

    private int id;
    private String name;
    private String detail;
    /**
     * Stays null when the JSON has no displayCard array or parsing fails; an array holding only
     * non-object entries gives an empty list instead.
     */
    private List<DisplayCard> cards;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    private void setCards(List<DisplayCard> cards) {
        this.cards = cards;
    }

    public List<DisplayCard> getCards() {
        return cards;
    }

    /**
     * Null or empty text leaves all fields unchanged; malformed JSON is caught and printed rather
     * than thrown.
     */
    public void parseDetail(String detail) {
        if(!TextUtils.isEmpty(detail)) {
            try {
                JSONObject objDetail = new JSONObject(detail);
                setDetail(JsonUtils.getString(objDetail, "showDate"));

                JSONArray arrCard = JsonUtils.getJsonArray(objDetail, "displayCard");
                if(arrCard != null && arrCard.length() > 0) {
                    JSONObject objCard;
                    DisplayCard card;
                    List<DisplayCard> cards = new ArrayList<DisplayCard>();
                    for(int i=0;i<arrCard.length();i++) {
                        objCard = JsonUtils.getJsonObjectAt(arrCard, i);
                        if(objCard == null) continue;
                        card = new DisplayCard();
                        card.setTitle(JsonUtils.getString(objCard, "title"));
                        card.setDetail(JsonUtils.getString(objCard, "detail"));
                        // Every card starts as middle; the first and last are restyled after the
                        // loop, once the final count is known.
                        card.setStyle(DisplayCard.STYLE_MIDDLE);
                        cards.add(card);
                    }
                    // 重新设置样式
                    if(cards.size() > 0) {
                        // Three cards become top, middle, bottom; two become top and bottom; one
                        // card alone gets STYLE_ALONE.
                        if(cards.size() == 1) {
                            cards.get(0).setStyle(DisplayCard.STYLE_ALONE);
                        } else {
                            cards.get(0).setStyle(DisplayCard.STYLE_TOP);
                            cards.get(cards.size()-1).setStyle(DisplayCard.STYLE_BOTTOM);
                        }
                    }
                    setCards(cards);
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    }

    /**
     * Inner, non-static class, so each card is created through an enclosing FestivalDetail
     * instance, as parseDetail does. The style constants give the card's position within its list.
     */
    public class DisplayCard {
        public static final int STYLE_TOP = 0;
        public static final int STYLE_MIDDLE = 1;
        public static final int STYLE_BOTTOM = 2;
        public static final int STYLE_ALONE = 3;

        private String title;
        private String detail;
        private int style;

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getDetail() {
            return detail;
        }
    }
}
