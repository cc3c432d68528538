/*
 * init() resolves the offer screen's padding and background drawable ids into static fields;
 * createSelector() builds state-dependent backgrounds from such ids. init() must run before the
 * fields are read. The tab backgrounds follow the orientation at the time of the call and stay
 * unchanged until init() runs again.
 */
package com.norvavel.payment.request;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.reflect.Field;

/**
 * The offer screen's backgrounds and spacing. The backgrounds are the tompay_gf_* drawables, looked up
 * by name in the host application's R class (as MsgPushInfoService looks up its ids); the tab
 * backgrounds have a landscape version.
 */
public final class TomPayGMT {
	public static int padding;
	public static int buttonPanelBackground, accountNormalBackground, accountSelectedBackground,
			freeGamesNormalBackground, freeGamesSelectedBackground, spacerBackground, titleBarBackground,
			backButtonBackground, backButtonPressedBackground;

	public static void init(Context context) {
		// Converts 10 dp to pixels: density 1.5 gives 15, and density 0.75 truncates 7.5 to 7.
		padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		// In landscape each tab name gains "_land", so "tompay_gf_navi_l_focus" becomes
		// "tompay_gf_navi_l_focus_land".
		String land = Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation ? "_land" : "";
		buttonPanelBackground = drawableId(context, "tompay_gf_acc_ht");
		freeGamesNormalBackground = drawableId(context, "tompay_gf_navi_l_focus" + land);
		freeGamesSelectedBackground = drawableId(context, "tompay_gf_navi_l_press" + land);
		accountNormalBackground = drawableId(context, "tompay_gf_navi_r_focus" + land);
		accountSelectedBackground = drawableId(context, "tompay_gf_navi_r_press" + land);
		spacerBackground = drawableId(context, "tompay_gf_title_bg_land");
		titleBarBackground = drawableId(context, "tompay_gf_bg_title_land");
		backButtonBackground = drawableId(context, "tompay_gf_arrow_focus");
		backButtonPressedBackground = drawableId(context, "tompay_gf_arrow_press");
	}

	// 0 when the host application has no such drawable
	private static int drawableId(Context context, String name) {
		try {
			// Reads the static int field with the drawable's name from the R class under the
			// application's package name.
			Field field = Class.forName(context.getPackageName() + ".R$drawable").getField(name);
			return field.getInt(null);
		} catch (Exception e) {
			PayLog.error("TomPayGMT", name + ": " + e);
			return 0;
		}
	}

	public static Drawable createSelector(Context context, int normal, int pressed, int focused, int disabled) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so pressed wins over focused.
		// The empty set matches every state and must stay last, which means disabled shows only
		// when the view is neither pressed, focused nor enabled. Resources.getDrawable throws for
		// id 0, which drawableId returns for missing names.
		states.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressed));
		states.addState(new int[] { android.R.attr.state_focused }, context.getResources().getDrawable(focused));
		states.addState(new int[] { android.R.attr.state_enabled }, context.getResources().getDrawable(normal));
		states.addState(new int[] {}, context.getResources().getDrawable(disabled));
		return states;
	}
}
