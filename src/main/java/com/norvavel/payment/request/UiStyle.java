/*
 * Builds plain-colour button backgrounds that change with the button's state, and holds the
 * dialogs' button colours and padding.
 */
package com.norvavel.payment.request;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Colours and spacing of the payment dialogs' buttons.
 */
public final class UiStyle {
	public static final int colorNormal = 0xFFF2B909;
	public static final int colorPressed = 0xFFE96013;
	/**
	 * Raw pixels: PayAccountUi passes this straight to setPadding, without scaling by density.
	 */
	public static final int padding = 10;

	/**
	 * A button background: pressed, focused, enabled and disabled colours.
	 */
	public static Drawable buildBackground(Context context, int normal, int pressed, int focused, int disabled) {
		StateListDrawable states = new StateListDrawable();
		// The first matching set wins, so the empty catch-all set must be added last.
		states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
		states.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(focused));
		states.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(normal));
		states.addState(new int[] {}, new ColorDrawable(disabled));
		return states;
	}
}
