package com.norvavel.payment.request;

import android.content.Context;
import android.graphics.drawable.Drawable;

// TODO skeleton: the offer screen's backgrounds (tompay_gf_* drawables) and spacing
public final class TomPayGMT {
	public static int padding;
	public static int buttonPanelBackground, accountNormalBackground, accountSelectedBackground,
			freeGamesNormalBackground, freeGamesSelectedBackground, spacerBackground, titleBarBackground,
			backButtonBackground, backButtonPressedBackground;

	public static Drawable createSelector(Context context, int normal, int pressed, int focused, int disabled) {
		throw new UnsupportedOperationException("TODO");
	}
}
