/*
 * Loading dialog with a wrap-content layout whose text is set from a message stored before the
 * dialog is first shown.
 */
package com.taltelix.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelix.sdk.R;

/**
 * Loading框
 */
public class LoadingDialog extends SafeDialog {

    private TextView messageView;
    private String message;

    /**
     * Sole way to build an instance, since both constructors are private; it always uses the
     * transparent dialog style.
     */
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    private LoadingDialog(Context context) {
        this(context, R.style.PlanetSdkCustomDialogTransparent);
        this.context = context;
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void bindMessage() {
        // 数据的绑定
        messageView = (TextView) findViewById(R.id.loading_text_view);
        // A null or empty message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /**
     * Only stores the value; the view is filled in onCreate, which Dialog runs on first show, so
     * later calls do not change an already created dialog.
     */
    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the explicit wrap-content params are applied when setting
        // the content view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.planetsdk_dialog_loading, null);
        setContentView(view, params);
        bindMessage();
    }

}
