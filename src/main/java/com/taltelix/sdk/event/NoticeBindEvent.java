/*
 * Event object carrying a single NoticeInfo, null until a caller assigns it.
 */
package com.taltelix.sdk.event;

import com.taltelix.sdk.invite.bean.NoticeInfo;

/**
 * Notice绑定数据
 */

public class NoticeBindEvent {

    public NoticeInfo noticeInfo;

}
