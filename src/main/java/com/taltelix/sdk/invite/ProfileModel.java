/*
 * Loads the paged friend list behind a profile page: income records for modelType 1, tribute
 * records for any other type. reset starts again from page 0. Each response first ends the page's
 * refresh state and stores the friend count. It then drops a page equal to the last one merged,
 * replaces the list on page 0 or appends otherwise, and calls onDataUpdated. Errors end the
 * refresh and show toast code 1 for a non-200 response or code 2 for a business error.
 */
package com.taltelix.sdk.invite;

import android.content.Context;
import android.util.Log;

import com.taltelix.sdk.http.api.SdkApi;
import com.taltelix.sdk.http.bean.CommonResponse;
import com.taltelix.sdk.http.callback.JsonCallback;
import com.taltelix.sdk.invite.bean.InvIncomePageInfo;
import com.taltelix.sdk.invite.bean.TributePageInfo;

import java.util.ArrayList;
import java.util.List;

public class ProfileModel {

    private static final String TAG = ProfileModel.class.getSimpleName();
    /**
     * Set when a page returns fewer entries than its pageNum; reset clears it.
     */
    private boolean reachedEnd;
    /**
     * Returned directly by getItems, so ProfileAdapter reads this same list.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Starts at -1 before any page is merged, so the first page 0 is always accepted.
     */
    private int currentPage = -1;
    private Context context;
    private InvitePageView view;
    private int modelType;
    private int inviteFriendNum;

    public ProfileModel(Context context, int modelType, InvitePageView view) {
        this.context = context;
        this.view = view;
        this.modelType = modelType;
    }

    private void requestPage(int page) {
        if (modelType == 1) {
            requestIncomeList(page);
        } else {
            requestTributeList(page);
        }
    }

    private void onIncomePageLoaded(InvIncomePageInfo dataTmp) {
        if (view != null) {
            // Ends the refresh before validation, so the loading state clears even for null or
            // invalid data.
            view.onRefreshEnd();
        }
        if (dataTmp == null || !dataTmp.isValid()) {
            return;
        }
        inviteFriendNum = dataTmp.inviteFriendNum;
        int page = dataTmp.page;
        // A page already merged is skipped, such as a second response for page 0 after one reset;
        // the friend count above is still updated.
        if (currentPage == page) {
            return;
        }
        int pageNum = dataTmp.pageNum;
        List<InvIncomePageInfo.InvIncomeItem> inviteIncomeList = dataTmp.inviteIncomeList;
        // For example, pageNum 20 with 12 entries marks the end of the list.
        if (inviteIncomeList.size() < pageNum) {
            reachedEnd = true;
        }
        if (page == 0) {
            items.clear();
            items.addAll(inviteIncomeList);
        } else {
            items.addAll(inviteIncomeList);
        }

        currentPage = page;
        if (view != null) {
            view.onDataUpdated();
        }
    }

    /**
     * Mirrors onIncomePageLoaded for tribute data, with the same refresh, duplicate-page and
     * end-of-list rules.
     */
    private void onTributePageLoaded(TributePageInfo dataTmp) {
        if (view != null) {
            view.onRefreshEnd();
        }
        if (dataTmp == null || !dataTmp.isValid()) {
            return;
        }
        inviteFriendNum = dataTmp.inviteFriendNum;
        int page = dataTmp.page;
        if (currentPage == page) {
            return;
        }
        int pageNum = dataTmp.pageNum;
        List<TributePageInfo.TributeItem> tributeList = dataTmp.tributeList;
        if (tributeList.size() < pageNum) {
            reachedEnd = true;
        }
        if (page == 0) {
            items.clear();
            items.addAll(tributeList);
        } else {
            items.addAll(tributeList);
        }

        currentPage = page;
        if (view != null) {
            view.onDataUpdated();
        }
    }

    /**
     * Without an attached view, the error is dropped silently.
     */
    private void notifyError(int errorCode) {
        if (view != null) {
            view.onRefreshEnd();
            view.showErrorToast(errorCode);
        }
    }

    private void requestIncomeList(int page) {
        SdkApi.getInviteIncome(context, page, new JsonCallback<CommonResponse<InvIncomePageInfo>>() {
            @Override
            public void onDataSuccess(CommonResponse<InvIncomePageInfo> data) {
                if (data.getCode() == 200) {
                    InvIncomePageInfo dataTmp = data.getData();
                    onIncomePageLoaded(dataTmp);
                } else {
                    notifyError(1);
                }
            }

            @Override
            public void onBusinessError(int code, String msg) {
                notifyError(2);
            }
        });
    }

    private void requestTributeList(int page) {
        SdkApi.getInviteTribute(context, page, new JsonCallback<CommonResponse<TributePageInfo>>() {
            @Override
            public void onDataSuccess(CommonResponse<TributePageInfo> data) {
                Log.d(TAG, "onSuccess: " + data);
                if (data.getCode() == 200) {
                    TributePageInfo dataTmp = data.getData();
                    onTributePageLoaded(dataTmp);
                } else {
                    notifyError(1);
                }
            }


            @Override
            public void onBusinessError(int code, String msg) {
                Log.d(TAG, code + ": " + msg);
                notifyError(2);
            }
        });
    }

    /**
     * Clearing currentPage lets page 0 merge again and replace the whole list.
     */
    public void reset() {
        currentPage = -1;
        reachedEnd = false;
        requestPage(0);
    }

    public List<Object> getItems() {
        return items;
    }

    public int getModelType() {
        return modelType;
    }

    public int getInviteFriendNum() {
        return inviteFriendNum;
    }
}
