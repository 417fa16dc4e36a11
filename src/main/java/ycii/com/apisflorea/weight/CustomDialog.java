/*
 * Builds a themed confirm dialog from a fixed layout. The Builder collects a title, a message and
 * up to two button texts with their listeners through chained setters. create() inflates the
 * layout and fills in the texts. For each button, it either wires a click to its listener or hides
 * the button when no text was given. A click passes the dialog and the matching BUTTON_POSITIVE or
 * BUTTON_NEGATIVE code to the listener. The dialog never closes itself on a click, so each
 * listener decides whether to dismiss it.
 */
package ycii.com.apisflorea.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ycii.com.apisflorea.R;

/**
 * Confirm dialog with a title, a message and up to two buttons; built with {@link Builder}.
 */
public class CustomDialog extends Dialog {

    /**
     * theme is a style resource; create() always passes R.style.Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Declared final so the click handlers below can hand this same dialog to the
            // listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Inflated without a parent, so any layout params on the XML root are not applied;
            // setContentView later places the view in the dialog's window.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);

            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);

            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            // The text decides visibility. A button given text but a null listener is shown and
            // does nothing when tapped. A null text hides the button even if a listener was given.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read from the Builder at tap time. Calling
                        // setPositiveButton again on the same Builder after create() therefore
                        // changes what this dialog's button does.
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // The dialog is returned without being shown; the caller must call show().
            return dialog;
        }
    }
}
