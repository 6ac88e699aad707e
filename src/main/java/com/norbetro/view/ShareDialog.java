/*
 * A screen-wide dialog anchored at the bottom that hosts a ShareView listing the given platforms.
 * Picking a platform dismisses the dialog and passes the platform to the share listener's onShare.
 * The ShareView's cancel action cancels the dialog without calling the caller's listener. onCreate
 * runs on the first show and applies the content, width, gravity and outside-touch cancelling.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;

import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

import java.util.List;

public class ShareDialog {

    private Dialog dialog;
    private Context context;

    private ShareView shareView;
    private ShareView.ShareEventListener listener;

    private DialogInterface.OnDismissListener dismissListener;

    private int dialogWidth;

    public ShareDialog(Context context, List<ShareView.SharePlatform> platforms) {

        // An anonymous Dialog subclass, so that onCreate can read shareView and dialogWidth. Both
        // are assigned later in the constructor, which still comes before onCreate runs on the
        // first show.
        dialog = new Dialog(context, R.style.PopupDialogAlertPick) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(shareView);
                if (this.getWindow() != null) {
                    this.getWindow().setGravity(Gravity.BOTTOM);
                }

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = dialogWidth;

                getWindow().setAttributes(params);

                setCanceledOnTouchOutside(true);

                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dl) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dl);
                        }
                    }
                });
            }
        };

        this.context = context;

        shareView = new ShareView(context);
        shareView.setShareType(platforms);
        // Turns ShareView events into dialog actions. Only onShare is passed on to the caller's
        // listener, and the listener's onCancel is never called here.
        shareView.setOnEventListener(new ShareView.ShareEventListener() {
            @Override
            public void onCancel() {
                if (dialog != null) {
                    dialog.cancel();
                }
            }

            @Override
            public void onShare(Platform platform) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onShare(platform);
                }
            }
        });

        // The full screen width, which onCreate applies to the window.
        dialogWidth = DisplayUtils.getScreenWidth();
    }

    /**
     * Any exception thrown by show is printed and swallowed, so the caller never sees a failure.
     */
    public void show() {
        try {
            if (null != dialog) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShareListener(ShareView.ShareEventListener listener) {
        this.listener = listener;
    }

}
