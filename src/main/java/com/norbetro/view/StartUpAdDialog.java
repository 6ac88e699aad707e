/*
 * Wraps a platform Dialog that shows one ad image with a close control. The constructor inflates
 * the layout and finds the image and close views. The Dialog's onCreate runs on first show: it
 * attaches the click handlers, loads the image from the URL stored by setImageUrl and applies the
 * outside-touch setting. A tap on either view dismisses the dialog and then calls the matching
 * action listener, and each dismissal is forwarded to the listener given to setOnDismissListener.
 * The setters are read only in onCreate, so they must be called before the first show.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.GifImageView;
import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

public class StartUpAdDialog implements View.OnClickListener {

    private Dialog dialog;

    private View rootView;

    private GifImageView adImage;

    private boolean cancelable;

    private String url;

    private View closeView;

    private DialogInterface.OnDismissListener dismissListener;

    private OnAdActionListener imageClickListener;

    private OnAdActionListener closeListener;

    private int screenWidth, closeButtonSize;

    public StartUpAdDialog(final Context context) {
        // The anonymous subclass reads rootView, adImage and closeView, which are assigned after
        // this statement. This works because onCreate runs only when the dialog is first shown,
        // after the constructor has finished.
        this.dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(rootView);

                adImage.setOnClickListener(StartUpAdDialog.this);
                closeView.setOnClickListener(StartUpAdDialog.this);

                // A null or empty URL leaves the image view as it was inflated from the layout.
                loadAdImage(context);

                // Nothing in this class assigns cancelable, so it keeps its default of false and
                // touches outside the dialog do not close it.
                setCanceledOnTouchOutside(cancelable);

                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (StartUpAdDialog.this.dialog != null) {
                            StartUpAdDialog.this.dialog.dismiss();
                        }

                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });
            }
        };

        rootView = LayoutInflater.from(context).inflate(R.layout.xqlm_start_up_dialog, null);

        adImage = (GifImageView) rootView.findViewById(R.id.insert_adver_image_view);
        closeView = rootView.findViewById(R.id.insert_adver_close_view);

        screenWidth = DisplayUtils.getScreenWidth();

        closeButtonSize = DisplayUtils.dpToPx(context, 55.0F);
    }

    private void loadAdImage(Context context) {
        if (!TextUtils.isEmpty(url)) {
            adImage.setImageUrl(url);
        }
    }

    public StartUpAdDialog setOnImageClickListener(OnAdActionListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    public StartUpAdDialog setImageUrl(String imageUrl) {
        this.url = imageUrl;
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss before calling back, so the listener sees a dialog that is already
        // closing.
        switch (v.getId()) {
            case R.id.insert_adver_close_view:
                dismiss();
                if (closeListener != null) {
                    closeListener.onAction(StartUpAdDialog.this);
                }
                break;

            case R.id.insert_adver_image_view:
                dismiss();
                if (imageClickListener != null) {
                    imageClickListener.onAction(StartUpAdDialog.this);
                }
                break;
        }
    }

    public interface OnAdActionListener {
        void onAction(StartUpAdDialog dialog);
    }
}
