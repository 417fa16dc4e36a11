/*
 * An AlertDialog whose content is a custom layout inflated when the dialog is constructed. The
 * title, message, an extra view and up to three buttons are written straight into that layout
 * instead of the stock alert views. Builder creates its dialog up front, each setter forwards to
 * it, and create() returns that same instance, which does not close on outside touches. A button
 * click runs its listener and then dismisses the dialog.
 */
package ycii.com.apisflorea.autoupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ycii.com.apisflorea.R;

public class IPhoneDialog extends AlertDialog {
	/**
	 * Inflated in the constructor, so the setters can fill it before onCreate installs it as the
	 * content.
	 */
	private View contentView;

	protected IPhoneDialog(Context context) {
		this(context, R.style.iPhoneDialogStyle);
	}

	protected IPhoneDialog(Context context, int theme) {
		super(context, theme);
		contentView = View.inflate(context, R.layout.dialog_iphone, null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the stock alert layout with the custom one.
		setContentView(contentView);
	}

	public void setMessage(CharSequence message) {
		((TextView) contentView.findViewById(R.id.tv_dialog_message))
				.setText(message);
	}

	/**
	 * 添加自定内容view
	 */
	public void setView(View view) {
		setView(view, 0, 0, 0, 0);
	}

	public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
			int viewSpacingRight, int viewSpacingBottom) {

		LinearLayout dlgMessagePanel = (LinearLayout) contentView
				.findViewById(R.id.dialog_message_panel);
		// Removes whatever the panel held before, so only the last view passed in stays.
		dlgMessagePanel.removeAllViews();
		dlgMessagePanel.addView(view);
		dlgMessagePanel.setPadding(viewSpacingLeft, viewSpacingTop,
				viewSpacingRight, viewSpacingBottom);
		dlgMessagePanel.invalidate();
	}

	public void setTitle(CharSequence title) {
		((TextView) contentView.findViewById(R.id.tv_dialog_title))
				.setText(title);
	}

	/**
	 * Positive maps to dialog_yes, negative to dialog_cancel and neutral to dialog_no; a button
	 * becomes visible only after it is set here.
	 */
	public void setButton(int whichButton, CharSequence text,
			final DialogInterface.OnClickListener listener) {
		int btnId = 0;
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			btnId = R.id.dialog_yes;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			btnId = R.id.dialog_cancel;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			btnId = R.id.dialog_no;
			break;
		default:
			super.setButton(whichButton, text, listener);
			break;
		}

		Button button = (Button) contentView.findViewById(btnId);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(IPhoneDialog.this, whichButton);
				// Dismisses after the listener runs, whether or not the listener already dismissed
				// the dialog.
				IPhoneDialog.this.dismiss();
			}
		});
		// Also registers the button with AlertDialog's own handling, alongside the custom button
		// shown in the layout.
		super.setButton(whichButton, text, listener);
	}

	/**
	 * Only the setters overridden here reach the custom dialog; inherited Builder setters change
	 * the parent builder's state, which create() does not use.
	 */
	public static class Builder extends AlertDialog.Builder {
		private IPhoneDialog mIPhoneDialog;
		private Context mContext;

		/**
		 * The theme goes only to the dialog; the parent builder is created without it.
		 */
		public Builder(Context context, int theme) {
			super(context);
			mContext = context;
			mIPhoneDialog = new IPhoneDialog(mContext, theme);
			mIPhoneDialog.setCanceledOnTouchOutside(false);
		}

		public Builder(Context context) {
			super(context);
			mContext = context;
			mIPhoneDialog = new IPhoneDialog(mContext);
			mIPhoneDialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Returns the same dialog on every call, so creating twice does not give two dialogs.
		 */
		public AlertDialog create() {
			return mIPhoneDialog;
		}

		/**
		 * Set the message to display using the given resource id.
		 * 
		 * @param messageId
		 *            The resource id of the message to be displayed.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setMessage(int messageId) {
			mIPhoneDialog.setMessage(mContext.getText(messageId));
			return this;
		}

		/**
		 * Set the message to display for this dialog.
		 * 
		 * @param message
		 *            The message to display.
		 * @return This Builder object to allow for chaining of calls
		 */
		public Builder setMessage(CharSequence message) {
			mIPhoneDialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int actionId,
				DialogInterface.OnClickListener onClickListener) {
			mIPhoneDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					mContext.getText(actionId), onClickListener);
			return this;
		}

		public Builder setPositiveButton(CharSequence text,
				DialogInterface.OnClickListener onClickListener) {
			mIPhoneDialog.setButton(DialogInterface.BUTTON_POSITIVE, text,
					onClickListener);
			return this;
		}

		public Builder setNegativeButton(int actionId,
				final DialogInterface.OnClickListener onClickListener) {
			mIPhoneDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					mContext.getText(actionId), onClickListener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text,
				final DialogInterface.OnClickListener onClickListener) {
			mIPhoneDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text,
					onClickListener);
			return this;
		}

		public Builder setNeutralButton(int actionId,
				DialogInterface.OnClickListener onClickListener) {
			mIPhoneDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
					mContext.getText(actionId), onClickListener);
			return this;
		}

		public Builder setNeutralButton(CharSequence text,
				final DialogInterface.OnClickListener onClickListener) {
			mIPhoneDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text,
					onClickListener);
			return this;
		}

		/**
		 * Set the title using the given resource id.
		 * 
		 * @return This Builder object to allow for chaining of calls
		 */
		public Builder setTitle(int titleId) {
			mIPhoneDialog.setTitle(titleId);
			return this;
		}

		/**
		 * Set the title displayed in the dialog.
		 * 
		 * @return This Builder object to allow for chaining of calls
		 */
		public Builder setTitle(CharSequence title) {
			mIPhoneDialog.setTitle(title);
			return this;
		}

		/**
		 * Controls whether the back key can cancel the dialog; outside touches stay disabled by
		 * the constructors.
		 */
		public Builder setCancelable(boolean cancelable) {
			mIPhoneDialog.setCancelable(cancelable);
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			mIPhoneDialog.setOnCancelListener(onCancelListener);
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener onKeyListener) {
			mIPhoneDialog.setOnKeyListener(onKeyListener);
			return this;
		}
	}
}
