/*
 * A Dialog whose layout resource is chosen per instance and set in onCreate. The text and listener
 * helpers look up views in that layout, so they work only after onCreate has run, which show()
 * triggers.
 */
package com.bralevo.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.R;

public final class SimpleDialog extends Dialog {

	private int contentView;

	public SimpleDialog(final Context context, final int viewID) {
		// Uses the app's SimpleDialog style when no theme is given.
		super(context, R.style.SimpleDialog);
		this.contentView= viewID;

	}

	public SimpleDialog(final Context context, final int themeID,
			final int viewID) {
		super(context, themeID);
		this.contentView= viewID;

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.contentView);

	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	public final void setText(final int viewID, final String text) {
		((TextView) findViewById(viewID)).setText(text);
	}

	public final void setText(final int viewID, final int textID) {
		((TextView) findViewById(viewID)).setText(textID);
	}

	/**
	 * Attaches one shared listener to every id; the listener can tell them apart by View.getId().
	 */
	public final void addListener(final int[] ids,
			final View.OnClickListener listener) {
		for (int id : ids) {
			findViewById(id).setOnClickListener(listener);
		}
	}
	public final void addListener(final int id,
			final View.OnClickListener listener) {

	 findViewById(id).setOnClickListener(listener);
	}

	/**
	 * The view must be a Button.
	 */
	public final void setButtonText(final int buttonID, final int textID) {
		((Button) findViewById(buttonID)).setText(textID);
	}
}
