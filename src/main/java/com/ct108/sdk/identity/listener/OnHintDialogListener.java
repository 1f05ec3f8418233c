/*
 * HintDialog tells this listener before it shows, and then which way it closed.
 */
package com.ct108.sdk.identity.listener;

public interface OnHintDialogListener {
	void hintDialogToShow();

	void hintDialogBackButtonClicked();

	void hintDialogLeftButtonClicked();

	void hintDialogRightButtonClicked();
}
