/*
 * Event carrying an InviteFragment content state, which is STATE_FILL_CONTENT unless a caller
 * replaces it.
 */
package com.taltelix.sdk.event;

import com.taltelix.sdk.invite.InviteFragment;

/**
 * 邀请下拉刷新后，界面显式状态
 */

public class InviteRefreshEndEvent {

    public InviteFragment.InviteContentState state = InviteFragment.InviteContentState.STATE_FILL_CONTENT;

}
