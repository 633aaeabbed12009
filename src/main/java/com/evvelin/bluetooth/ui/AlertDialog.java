/*
 * Custom dialog built through its nested Builder, which collects a title, a message or a custom
 * content view, button texts with listeners, cancelability and a cancel listener. The private
 * constructor inflates dialog_alert and applies all of these in one pass. build() only constructs
 * the dialog, while show() constructs and displays it. A button is shown only when it has text,
 * and clicking it calls its listener, if any, and then dismisses the dialog.
 */
package com.evvelin.bluetooth.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvelin.bluetooth.R;

public class AlertDialog extends Dialog{
    TextView titleView;
    FrameLayout contentLayout;
    TextView messageView;
    TextView positiveButton;
    TextView negativeButton;

    private AlertDialog(final Builder builder) {
        super(builder.context);
        // setContentView must run before the findViewById lookups below, or they would not find
        // the layout's views.
        setContentView(R.layout.dialog_alert);
        titleView = (TextView)findViewById(R.id.title);
        contentLayout = (FrameLayout)findViewById(R.id.content);
        messageView = (TextView)findViewById(R.id.message);
        positiveButton = (TextView)findViewById(R.id.positive);
        negativeButton = (TextView)findViewById(R.id.negative);
        titleView.setText(builder.title);
        // A custom content view takes the message view's place inside the content frame, so a
        // message set on the builder is ignored when both are given.
        if(builder.contentView != null){
            contentLayout.removeView(messageView);
            contentLayout.addView(builder.contentView);
        }else {
            messageView.setText(builder.message);
        }
        // TextUtils.isEmpty treats null and "" alike, so a button without text stays GONE and
        // never gets a click listener.
        if (!TextUtils.isEmpty(builder.negativeButtonText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(builder.negativeButtonText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read from the builder at click time, not copied at
                    // construction, so a listener replaced on the builder after build() is the one
                    // that runs.
                    if (builder.negativeListner != null) {
                        builder.negativeListner.onClick(AlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // Runs whether or not a listener was set, so every click on a visible button
                    // closes the dialog.
                    dismiss();
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(builder.positiveButtonText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(builder.positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.positiveListner != null) {
                        builder.positiveListner.onClick(AlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    dismiss();
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        // The builder defaults to cancelable; with false the back key and outside touches cannot
        // cancel, so the cancel listener is never reached that way.
        setCancelable(builder.cancelable);
        setOnCancelListener(builder.onCancelListner);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));//去掉边框
    }

    /**
     * Fluent setters each return this so calls can be chained; the constructor reads these fields
     * directly.
     */
    public static final class Builder {
        private boolean cancelable = true;
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveListner;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeListner;
        private OnCancelListener onCancelListner;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title){
            this.title = title;
            return  this;
        }
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setContentView(View contentView){
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(String postiveText, DialogInterface.OnClickListener listener){
            positiveButtonText = postiveText;
            positiveListner = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener){
            negativeButtonText = negativeText;
            negativeListner = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelListener(OnCancelListener cancelListener){
            this.onCancelListner = cancelListener;
            return this;
        }

        public AlertDialog build(){
            return new AlertDialog(this);
        }

        /**
         * Builds a fresh dialog on every call, so calling show() twice displays two separate
         * dialogs.
         */
        public AlertDialog show(){
            AlertDialog dialog = new AlertDialog(this);
            dialog.show();
            return dialog;
        }
    }

}
