package com.smart.start;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for listeners that only want onTextChanged.
 */
public abstract class ITextChangedListener implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
