/*
 * Replacement for the segmented control library's CenteredRadioImageButton: one segment of a
 * SegmentedRadioGroup, its label centred.
 */
package com.makeramen.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class CenteredRadioImageButton extends RadioButton {

	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}
}
