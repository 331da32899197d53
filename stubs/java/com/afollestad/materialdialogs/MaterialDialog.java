/*
 * Stand-in for material-dialogs (its served build needs support libraries that are not served):
 * a real Dialog that shows the title, the content and the neutral button, and runs onNeutral
 * when that button is pressed.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.internal.MDButton;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final TextView mTitleView;
    private final MDButton mNeutralButton;

    private MaterialDialog(final Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 36, 48, 24);
        root.setBackgroundColor(Color.WHITE);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(18);
        mTitleView.setTextColor(builder.titleColor);
        mTitleView.setText(builder.title);
        mTitleView.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        root.addView(mTitleView);

        TextView content = new TextView(context);
        content.setTextColor(builder.contentColor);
        content.setText(builder.content);
        root.addView(content);

        mNeutralButton = new MDButton(context);
        mNeutralButton.setText(builder.neutralText);
        mNeutralButton.setTextColor(builder.neutralColor);
        mNeutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.onNeutral != null) {
                    builder.onNeutral.onClick(MaterialDialog.this, DialogAction.NEUTRAL);
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = builder.buttonsGravity.gravity;
        root.addView(mNeutralButton, lp);

        setContentView(root);
    }

    /**
     * Here which is ignored and the neutral button is always returned; in material-dialogs each
     * action has its own button.
     */
    public MDButton getActionButton(DialogAction which) {
        return mNeutralButton;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence neutralText;
        private int titleColor = Color.BLACK;
        private int contentColor = Color.BLACK;
        private int neutralColor = Color.BLACK;
        private GravityEnum buttonsGravity = GravityEnum.END;
        private SingleButtonCallback onNeutral;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The theme is ignored here, unlike material-dialogs, where it picks the dialog's light or
         * dark colors.
         */
        public Builder theme(Theme theme) {
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            titleColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            contentColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder neutralColorRes(int colorRes) {
            neutralColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder neutralText(CharSequence neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder buttonsGravity(GravityEnum gravity) {
            buttonsGravity = gravity;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
