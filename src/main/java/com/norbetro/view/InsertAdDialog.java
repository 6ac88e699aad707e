/*
 * Shows an ad image in a dialog whose width is the screen width minus 20dp on each side, with an
 * optional close control. setAdItem stores the ad, and onCreate, on the first show, sets the close
 * control's visibility from it and loads its icon through a shared Volley image loader. Tapping
 * the image or the close control dismisses the dialog and then hands the ad to the click or close
 * listener. Every dismissal is also passed to dismissListener when one is set.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norbetro.R;
import com.norbetro.app.DownloadManager2;
import com.norbetro.model.AdItem;
import com.norbetro.util.DisplayUtils;

public class InsertAdDialog implements View.OnClickListener {

    public interface InsertAdListener {
        void onAdAction(InsertAdDialog dialog, AdItem item);
    }

    private Dialog dialog;
    private View contentView;
    private DialogInterface.OnDismissListener dismissListener;
    private AdItem adItem;
    private ImageView imageView;
    private View closeView;
    private boolean cancelable;              // 是否允许点击外面取消
    private InsertAdListener clickListener;
    private InsertAdListener closeListener;
    private int width;
    private int padding;

    public InsertAdDialog(final Context context) {
        dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);

                Window window = getWindow();
                if (window != null) {
                    // dialog宽度为屏幕宽度减去两侧边距
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = width - padding * 2;
                    getWindow().setAttributes(params);
                }

                imageView.setOnClickListener(InsertAdDialog.this);
                closeView.setOnClickListener(InsertAdDialog.this);
                // The control is hidden only when an ad is set and says it is not closable;
                // INVISIBLE keeps its space in the layout.
                closeView.setVisibility(adItem == null || adItem.isClosable() ? View.VISIBLE : View.INVISIBLE);
                // The image loads only here, so an ad set after the first show is never loaded.
                loadImage(context);

                setCanceledOnTouchOutside(cancelable);

                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (InsertAdDialog.this.dialog != null) {
                            InsertAdDialog.this.dialog.dismiss();
                        }

                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });
            }
        };

        contentView = LayoutInflater.from(context).inflate(R.layout.insert_adver_dialog, null);

        imageView = (ImageView) contentView.findViewById(R.id.insert_adver_image_view);
        closeView = contentView.findViewById(R.id.insert_adver_close_view);

        width = DisplayUtils.getScreenWidth();
        padding = DisplayUtils.dpToPx(context, 20.0F);
    }

    /**
     * Volley calls onResponse once right away with any cached bitmap, then again when the download
     * finishes. An immediate call without a bitmap is skipped so the image view keeps its current
     * content. Load errors are ignored.
     */
    private void loadImage(Context context) {
        if (adItem != null && imageView != null) {
            DownloadManager2.getImageLoader(context).get(adItem.getIcon(), new com.android.volley.toolbox.ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {

                }

                @Override
                public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer container, boolean isImmediate) {
                    try {
                        if (isImmediate && container.getBitmap() == null) {
                            return;
                        }

                        if (dialog != null) {
                            imageView.setImageBitmap(container.getBitmap());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Read in onCreate, so it must be set before the first show; null is allowed and leaves the
     * close control visible with no image loaded.
     */
    public InsertAdDialog setAdItem(AdItem item) {
        adItem = item;
        return this;
    }

    public InsertAdDialog setCloseListener(InsertAdListener listener) {
        closeListener = listener;
        return this;
    }

    public InsertAdDialog setClickListener(InsertAdListener listener) {
        clickListener = listener;
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses before the listener runs, so the listener always sees a closed dialog.
            case R.id.insert_adver_image_view: {
                dismiss();
                if (clickListener != null) {
                    clickListener.onAdAction(this, adItem);
                }
                break;
            }

            case R.id.insert_adver_close_view: {
                dismiss();
                if (closeListener != null) {
                    closeListener.onAdAction(this, adItem);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
