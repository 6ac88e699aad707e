/*
 * Builds one plain TextView per notice for the marquee view from the MarqueeFactory library. Each
 * item is cast unchecked to E. A null or invalid notice still yields an empty TextView, so every
 * item gets a view.
 */
package com.taltelix.sdk.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.taltelix.sdk.invite.bean.NoticeInfo;

public class NoticeMarqueeAdapter <E extends NoticeInfo.NoticeContent> extends MarqueeFactory {

    public NoticeMarqueeAdapter(Context mContext) {
        super(mContext);
    }

    public TextView createNoticeView(E content) {
        TextView marquee = new TextView(mContext);
        if(content != null && content.isValid()) {
            String noticeContent = content.getNoticeContent();
            marquee.setText(noticeContent);
        }
        return marquee;
    }

    @Override
    public View generateMarqueeItemView(Object object) {
        E data = (E) object;
        return createNoticeView(data);
    }
}
