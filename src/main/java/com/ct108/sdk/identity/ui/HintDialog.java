/*
 * The setters only configure the builder and take effect at the next show. show tells the listener
 * first and then builds a new dialog each time. Button clicks and cancel become the listener's
 * right, left and back events.
 */
package com.ct108.sdk.identity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ct108.sdk.identity.listener.OnHintDialogListener;

/**
 * A hint with a left and a right button. The back key counts as the back button.
 */
public class HintDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private final AlertDialog.Builder builder;
	private final OnHintDialogListener listener;

	public HintDialog(Context context, OnHintDialogListener listener) {
		this.listener = listener;
		builder = new AlertDialog.Builder(context).setOnCancelListener(this);
	}

	public void setContent(String content) {
		builder.setMessage(content);
	}

	public void setBackButtonHide() {
		// A dialog that is not cancelable ignores the back key, so onCancel is never reached that
		// way.
		builder.setCancelable(false);
	}

	public void setLeftButtonString(String text) {
		builder.setNegativeButton(text, this);
	}

	public void setRightButtonString(String text) {
		builder.setPositiveButton(text, this);
	}

	public void show() {
		listener.hintDialogToShow();
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button other than positive counts as left; the negative button is the one set as
		// left.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.hintDialogRightButtonClicked();
		} else {
			listener.hintDialogLeftButtonClicked();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		listener.hintDialogBackButtonClicked();
	}
}
