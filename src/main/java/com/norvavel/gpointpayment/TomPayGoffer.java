/*
 * An activity that builds an offer screen in code: a column holding a title bar and two tab-like
 * buttons (free games and account), placed beside or above a detail area that loaders and handlers
 * fill. onCreate picks the layout from the screen orientation and reads a TomPaymentInfo from the
 * intent. The "GofferFrom" extra then decides which button to highlight and what to load. Views
 * and flags are static so other classes can reach them, which ties them to the most recently
 * created instance. Labels come from TomPaymentStartup.gofferConfig when it is set, otherwise from
 * built-in Chinese defaults.
 */
package com.norvavel.gpointpayment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.payment.request.GofferAccountClickListener;
import com.norvavel.payment.request.GofferBackClickListener;
import com.norvavel.payment.request.GofferFreeGamesClickListener;
import com.norvavel.payment.request.GofferLoader;
import com.norvavel.payment.request.GofferPaymentHandler;
import com.norvavel.payment.request.GofferSmsHandler;
import com.norvavel.payment.request.TomPayGMT;

public class TomPayGoffer extends Activity {
	private static LinearLayout rootLayout;

	/**
	 * Passed to GofferLoader, GofferSmsHandler or GofferPaymentHandler in onCreate. Being static,
	 * it points at the view of the last activity created.
	 */
	public static LinearLayout detailLayout;

	/**
	 * Its tag holds a Boolean set by updateButtonStates. It is null until onCreate runs.
	 */
	public static TextView accountButton;

	public static TextView freeGamesButton;

	private static LinearLayout contentColumn;

	/**
	 * These shared LayoutParams are reused across views and across activity instances.
	 */
	private static LinearLayout.LayoutParams FULL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	private static LinearLayout.LayoutParams FILL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	private static LinearLayout.LayoutParams FIXED = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	private static LinearLayout.LayoutParams FIXED_HEIGHT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);

	static boolean isLoading = false;

	/**
	 * updateButtonStates copies this into the selected button's tag; the other button gets false.
	 */
	public static boolean accountEnabled = true;

	/**
	 * Set to true only when the screen is opened from the "03" source; onCreate does not set it
	 * back to false.
	 */
	public static boolean fromPaymentFlow = false;

	private TelephonyManager telManager;

	private TomPaymentInfo tomPaymentInfo;

	// orientation is the root layout orientation: VERTICAL on a portrait screen
	private View buildAccountButtonsPanel(int orientation) {
		// The panel runs across the root's axis: a horizontal row under the portrait title bar, or
		// a vertical stack in the landscape side column.
		LinearLayout buttonPanel = new LinearLayout(this);
		if (LinearLayout.VERTICAL == orientation) {
			buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			buttonPanel.setOrientation(LinearLayout.VERTICAL);
		}
		buttonPanel.setBackgroundResource(TomPayGMT.buttonPanelBackground);
		buttonPanel.setGravity(Gravity.CENTER);
		buttonPanel.setPadding(TomPayGMT.padding, TomPayGMT.padding, TomPayGMT.padding, TomPayGMT.padding);

		// gofferConfig texts take precedence. Without it, the landscape labels get a line break so
		// they fit the narrow column.
		if (null != TomPaymentStartup.gofferConfig) {
			accountButton.setText(TomPaymentStartup.gofferConfig.accountText);
		} else {
			if (LinearLayout.VERTICAL == orientation) {
				accountButton.setText("账户信息");
			} else {
				accountButton.setText("账户\n信息");
			}
		}
		accountButton.setGravity(Gravity.CENTER);
		accountButton.setTextColor(Color.BLACK);
		accountButton.setBackgroundResource(TomPayGMT.accountNormalBackground);
		accountButton.setTextSize(20);

		if (null != TomPaymentStartup.gofferConfig) {
			freeGamesButton.setText(TomPaymentStartup.gofferConfig.freeGamesText);
		} else {
			if (LinearLayout.VERTICAL == orientation) {
				freeGamesButton.setText("免费游戏");
			} else {
				freeGamesButton.setText("免费\n游戏");
			}
		}
		freeGamesButton.setGravity(Gravity.CENTER);
		freeGamesButton.setTextColor(Color.BLACK);
		freeGamesButton.setBackgroundResource(TomPayGMT.freeGamesNormalBackground);
		freeGamesButton.setTextSize(20);
		// New listener objects are attached each time the panel is built, and each receives this
		// activity.
		accountButton.setOnClickListener(new GofferAccountClickListener(this));
		freeGamesButton.setOnClickListener(new GofferFreeGamesClickListener(this));

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		TextView blankTextView = new TextView(this);
		blankTextView.setBackgroundResource(TomPayGMT.spacerBackground);

		// Free games is added before account, and the equal weight of 1 splits the panel evenly
		// between the two buttons.
		buttonPanel.addView(freeGamesButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttonPanel.addView(accountButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// Only landscape adds the spacer view, below the button panel.
		if (LinearLayout.VERTICAL == orientation) {
			linearLayout.addView(buttonPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		} else {
			linearLayout.addView(buttonPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			linearLayout.addView(blankTextView);
		}

		return linearLayout;
	}

	/**
	 * Builds a bar with a back control and a bold white title. Portrait uses a flat colour and
	 * landscape uses the themed background.
	 */
	private View buildTitleBar(String title, int orientation) {

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER);

		if (LinearLayout.VERTICAL == orientation) {
			titleBar.setBackgroundColor(0xFFF2B909);
		} else {
			titleBar.setBackgroundResource(TomPayGMT.titleBarBackground);
		}
		// Vertical padding is half the horizontal, using integer division: a padding of 15 gives
		// 7.
		titleBar.setPadding(TomPayGMT.padding, TomPayGMT.padding / 2, TomPayGMT.padding, TomPayGMT.padding / 2);

		TextView backTextView = new TextView(this);
		backTextView.setBackgroundDrawable(TomPayGMT.createSelector(this, TomPayGMT.backButtonBackground, TomPayGMT.backButtonPressedBackground, TomPayGMT.backButtonBackground, TomPayGMT.backButtonBackground));
		backTextView.setOnClickListener(new GofferBackClickListener(this));

		TextView titleTextView = new TextView(this);
		titleTextView.setText(title);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(20);
		titleTextView.getPaint().setFakeBoldText(true);

		titleBar.addView(backTextView, FIXED);
		titleBar.addView(titleTextView, FIXED);
		
		return titleBar;
	}

	/**
	 * Static accessor for the activity's private payment info, which stays null until onCreate
	 * sets it.
	 */
	public static TomPaymentInfo getPaymentInfo(TomPayGoffer goffer) {
		return goffer.tomPaymentInfo;
	}

	// "01": free games, "02" and "03": account
	public static void updateButtonStates(String buttonTag) {
		// The selected button gets its selected background and accountEnabled as its tag; the
		// other gets its normal background and false. "02" and "03" are handled the same way, and
		// any other tag changes nothing. Both buttons must already exist from onCreate.
		if ("01".equals(buttonTag)) {
			accountButton.setBackgroundResource(TomPayGMT.accountNormalBackground);
			freeGamesButton.setBackgroundResource(TomPayGMT.freeGamesSelectedBackground);
			accountButton.setTag(false);
			freeGamesButton.setTag(accountEnabled);
		} else if ("02".equals(buttonTag)) {
			accountButton.setBackgroundResource(TomPayGMT.accountSelectedBackground);
			freeGamesButton.setBackgroundResource(TomPayGMT.freeGamesNormalBackground);
			accountButton.setTag(accountEnabled);
			freeGamesButton.setTag(false);
		} else if ("03".equals(buttonTag)) {
			accountButton.setBackgroundResource(TomPayGMT.accountSelectedBackground);
			freeGamesButton.setBackgroundResource(TomPayGMT.freeGamesNormalBackground);
			accountButton.setTag(accountEnabled);
			freeGamesButton.setTag(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the window.
		this.setTheme(android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(savedInstanceState);
		// TomPayGMT is initialised first because the builders below read its paddings and
		// backgrounds.
		TomPayGMT.init(this);
		int deviceOrientation = getResources().getConfiguration().orientation;

		int layoutOrientation;
		// Landscape gives a side-by-side root (HORIZONTAL) and portrait a stacked one (VERTICAL).
		// Any other orientation value is treated as landscape.
		if (Configuration.ORIENTATION_LANDSCAPE == deviceOrientation) {
			layoutOrientation = LinearLayout.HORIZONTAL;
		} else if (Configuration.ORIENTATION_PORTRAIT == deviceOrientation) {
			layoutOrientation = LinearLayout.VERTICAL;
		} else {
			layoutOrientation = LinearLayout.HORIZONTAL;
		}

		// The buttons are recreated for each activity and tagged false until updateButtonStates
		// selects one.
		accountButton = new TextView(this);
		accountButton.setTag(false);
		freeGamesButton = new TextView(this);
		freeGamesButton.setTag(false);

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(layoutOrientation);
		rootLayout.setLayoutParams(FULL);

		detailLayout = new LinearLayout(this);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		detailLayout.setLayoutParams(FULL);

		contentColumn = new LinearLayout(this);
		contentColumn.setOrientation(LinearLayout.VERTICAL);
		// In portrait the column spans the full width; in landscape it wraps its width and fills
		// the height next to the detail area.
		if (LinearLayout.VERTICAL == layoutOrientation) {
			contentColumn.setLayoutParams(FILL);
		} else {
			contentColumn.setLayoutParams(FIXED_HEIGHT);
		}

		if (null != TomPaymentStartup.gofferConfig) {
			if (LinearLayout.VERTICAL == layoutOrientation) {
				contentColumn.addView(buildTitleBar(TomPaymentStartup.gofferConfig.titleText, LinearLayout.VERTICAL), FILL);
			} else {
				contentColumn.addView(buildTitleBar(TomPaymentStartup.gofferConfig.titleText, LinearLayout.HORIZONTAL), FIXED);
			}
		} else {
			if (LinearLayout.VERTICAL == layoutOrientation) {
				contentColumn.addView(buildTitleBar("粘手游戏", LinearLayout.VERTICAL), FILL);
			} else {
				contentColumn.addView(buildTitleBar("粘手游戏", LinearLayout.HORIZONTAL), FIXED);
			}
		}

		if (LinearLayout.VERTICAL == layoutOrientation) {
			contentColumn.addView(buildAccountButtonsPanel(LinearLayout.VERTICAL), FILL);
		} else {
			contentColumn.addView(buildAccountButtonsPanel(LinearLayout.HORIZONTAL), FULL);
		}

		// The column is added before the details, so it comes left of them in landscape and above
		// them in portrait.
		rootLayout.addView(contentColumn);
		rootLayout.addView(detailLayout);

		setContentView(rootLayout);

		// Without a "GofferData" extra, a fresh TomPaymentInfo is built with 0 as its second
		// argument.
		tomPaymentInfo = (TomPaymentInfo) getIntent().getSerializableExtra("GofferData");
		if (tomPaymentInfo == null) {
			tomPaymentInfo = new TomPaymentInfo(getApplicationContext(), 0);
		}

		// An empty user id is replaced by TomPaymentStartup's default for the application context.
		if (tomPaymentInfo.getUserId().equals("")) {
			telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telManager.getDeviceId();
			tomPaymentInfo.setUserId(TomPaymentStartup.getDefaultUserId(getApplicationContext()));
		}

		// Without gofferConfig, only the free-games state is set and an error toast is shown;
		// nothing is loaded into the detail area.
		if (null == TomPaymentStartup.gofferConfig) {
			updateButtonStates("01");
			Toast.makeText(getApplicationContext(), "获取信息失败请重试", 1000).show();
		} else {
			// GofferFrom selects the flow. "01" or any unrecognised value loads free games, "02"
			// runs the SMS handler and "03" runs the payment handler; both handlers receive
			// tomPaymentInfo.
			if ("01".equals(getIntent().getStringExtra("GofferFrom"))) {
				updateButtonStates("01");
				GofferLoader.create(this, detailLayout).load();
			} else if ("02".equals(getIntent().getStringExtra("GofferFrom"))) {
				updateButtonStates("02");
				GofferSmsHandler.create(this, detailLayout).handle(tomPaymentInfo);
			} else if ("03".equals(getIntent().getStringExtra("GofferFrom"))) {
				updateButtonStates("03");
				fromPaymentFlow = true;
				GofferPaymentHandler.create(this, detailLayout).handle(tomPaymentInfo);
			} else {
				updateButtonStates("01");
				GofferLoader.create(this, detailLayout).load();
			}
		}
	}
}
