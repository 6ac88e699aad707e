package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * <p>The header and footer of status of change listeners</p>
 */
public interface RefreshStateListener extends HeaderStateListener, FooterStateListener {

    /**
     * Header is pulled
     */
    void onHeaderPulling(RefreshLayout refreshHeader, float percentage, int offset, int height, int extendHeight);

    /**
     * Header released
     */
    void onHeaderReleased(RefreshLayout refreshHeader, int height, int extendHeight);

    /**
     * Header after release the completion of the callback
     */
    void onHeaderFinish(RefreshLayout refreshHeader, boolean success);



    /*************************************FOOTER ACTIONS*************************************/


    /**
     * Footer is pulled
     */
    void onFooterPulling(RefreshKernel refreshFooter, float percentage, int offset, int height, int extendHeight);

    /**
     * Footer released
     */
    void onFooterReleased(RefreshKernel refreshFooter, int height, int extendHeight);

    /**
     * Footer after release the completion of the callback
     */
    void onFooterFinish(RefreshKernel refreshFooter, boolean success);

    /**
     * Header board pulling
     */
    void onHeaderMoving(RefreshLayout refreshHeader, float percentage, int offset, int height, int extendHeight);

    /**
     * Trigger Header for pullToRefresh animation release
     */
    void onHeaderStartAnimator(RefreshLayout refreshHeader, int height, int extendHeight);

    /**
     * Footer board pulling
     */
    void onFooterMoving(RefreshKernel refreshFooter, float percentage, int offset, int height, int extendHeight);

    /**
     * Trigger Footer for pullToRefresh animation release
     */
    void onFooterStartAnimator(RefreshKernel refreshFooter, int height, int extendHeight);
}
