/*
 * TextView that switches to a bold default typeface while selected and back to the default
 * typeface when deselected.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class BoldSelecterTextView extends TextView {


	public BoldSelecterTextView(Context context) {
		this(context, null);
	}

	public BoldSelecterTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public BoldSelecterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			super.setTypeface(Typeface.create((String) null, Typeface.BOLD));
		} else {
			// Deselecting passes null, which drops any typeface set earlier rather than restoring
			// it.
			super.setTypeface(null);
		}
	}
}
