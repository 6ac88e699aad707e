/*
 * Fetches the invite page info through SdkApi and hands the result to an attached InvitePageView:
 * bind on success, an error toast otherwise. The view is optional and is set by setView, and every
 * call to the view is skipped while it is null.
 */
package com.taltelix.sdk.invite;

import android.content.Context;

import com.taltelix.sdk.http.api.SdkApi;
import com.taltelix.sdk.http.bean.CommonResponse;
import com.taltelix.sdk.http.callback.JsonCallback;
import com.taltelix.sdk.invite.bean.InvitePageInfo;

public class InvitePresenter {

    private Context context;
    private static final String TAG = InvitePresenter.class.getSimpleName();
    private InvitePageView view;

    public InvitePresenter(Context context) {
        this.context = context;
    }

    /**
     * A response code other than 200 maps to error 1, and a business error from the callback maps
     * to error 2.
     */
    private void requestInvitePage() {
        SdkApi.getInviteInfo(context, new JsonCallback<CommonResponse<InvitePageInfo>>() {
            @Override
            public void onDataSuccess(CommonResponse<InvitePageInfo> data) {
                if (data.getCode() == 200) {
                    InvitePageInfo pageInfo = data.getData();
                    onPageInfoLoaded(pageInfo);
                } else {
                    showError(1);
                }
            }

            @Override
            public void onBusinessError(int code, String msg) {
                showError(2);
            }
        });
    }

    /**
     * Issues the request first and only then tells the view that loading began, so a callback that
     * ran immediately would bind before onLoadStart.
     */
    public void loadData() {
        requestInvitePage();
        notifyLoadStart();
    }

    public void showError(int errorCode) {
        if (view != null) {
            view.showErrorToast(errorCode);
        }
    }

    public void setView(InvitePageView view) {
        this.view = view;
    }

    public void onPageInfoLoaded(InvitePageInfo pageInfo) {
        if (view != null) {
            view.bind(pageInfo);
        }
    }

    public void notifyLoadStart() {
        if (view != null) {
            view.onLoadStart();
        }

    }
}
