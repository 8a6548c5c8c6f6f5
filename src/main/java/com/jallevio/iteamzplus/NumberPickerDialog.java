/*
 * Shows a text field and an OK button. OK checks the typed number against the inclusive range and
 * either marks the field with the range or passes the value and the caller's id to the listener
 * and closes.
 */
package com.jallevio.iteamzplus;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** Asks for a number between min and max and hands it to the listener with the caller's id. */
public class NumberPickerDialog extends Dialog {

	public interface OnNumberChangedListener {
		void numberChanged(int value, int id);
	}

	public NumberPickerDialog(Context context, final OnNumberChangedListener listener, int now,
			final int max, final int min, final int id) {
		super(context);
		setContentView(R.layout.number_picker_layout);
		final EditText input = (EditText) findViewById(R.id.txt_inputNumber);
		if (now != 0)
			input.setText("" + now);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = input.getText().toString();
				// Empty text becomes min - 1, so it always fails the range check: with min 1 and
				// max 99, "" gives 0 and the error "1 - 99".
				int value = text.length() == 0 ? min - 1 : Integer.parseInt(text);
				if (value < min || value > max) {
					input.setError(min + " - " + max);
				} else {
					listener.numberChanged(value, id);
					dismiss();
				}
			}
		});
	}
}
