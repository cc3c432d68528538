/*
 * Shows a dialog that lets the user pay for an item from an in-app currency balance or choose a
 * way to top up. onCreate takes a TomPaymentInfo and a PaySuccessCallback from its params,
 * resolves the pay ID and builds a PaymentRequest, then calls the base onCreate. getPayResult
 * queries the user's balance and returns a UserInfo, or null. initLayout takes such a user-info
 * object, prices the item from the shared TomPaymentStartup.allProductInfo at the payment's
 * position and decides which option rows to show. onClick then routes taps by view tag to the
 * matching follow-up screen.
 */
package com.norvavel.gpointpayment.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.gpointpayment.PaySuccessCallback;
import com.norvavel.gpointpayment.TomPayGoffer;
import com.norvavel.gpointpayment.TomPaymentInfo;
import com.norvavel.gpointpayment.TomPaymentStartup;
import com.norvavel.gpointpayment.components.ly.TomPayChoiceUILayout;
import com.norvavel.payment.request.PayAccountUi;
import com.norvavel.payment.request.DialogHelper;
import com.norvavel.payment.request.ErrorMessages;
import com.norvavel.payment.request.SignUtil;
import com.norvavel.payment.request.UserInfo;
import com.norvavel.payment.request.UiDialog;
import com.norvavel.payment.request.PayLog;
import com.norvavel.payment.request.PaymentRequest;
import com.norvavel.payment.request.NetworkUtil;
import com.norvavel.payment.request.PayUiBase;
import com.norvavel.payment.request.PayInfoTask;
import com.norvavel.payment.request.ChoiceClickListener;
import com.norvavel.payment.request.ChoiceKeyListener;
import com.norvavel.payment.request.PayFinalUi;
import com.norvavel.payment.request.PayConfig;

import java.io.IOException;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * G点支付方式选择界面
 */
public class TomPayChoiceUI extends PayUiBase implements View.OnClickListener {

  /**
   * Rebuilt on each getPayResult call and set to null when the response yields no balance.
   */
  private UserInfo userInfo;
  /**
   * Raw balance string from the last accepted query; it keeps its old value when a later query
   * fails, and it is passed to PayFinalUi in the gold option.
   */
  private String balance;

  /**
   * Holds only the most recent object, because getInstance replaces it on every call.
   */
  private static TomPayChoiceUI instance;
  
  private LinearLayout contentContainer;

  //余额是否不足以支付本道具
  private boolean insufficientBalance = false;

  /**
   * Created in initLayout and dismissed by onClick, so it is null until initLayout has passed its
   * failure checks.
   */
  private UiDialog dialog;
  /**
   * Set in onCreate; onClick reads the SIM state from it before the gold option proceeds.
   */
  private TelephonyManager telephonyManager;
  private PaySuccessCallback successCallback;
  /**
   * First built in onCreate; getPayResult replaces it with one built from the current position's
   * pay ID.
   */
  private PaymentRequest payRequester;
  /**
   * Its position indexes allProductInfo.payPoints everywhere in this class.
   */
  private TomPaymentInfo paymentInfo;
  private LinearLayout rootContainer;
  private TomPayChoiceUILayout layout;
  private TextView titleText;
  private TextView balanceText;
  private TextView hintText;
  private TextView goldTitleText;
  private TextView goldHintText;
  private Button confirmButton;
  private LinearLayout rechargeLayout;
  private LinearLayout rechargeInnerLayout; 
  private LinearLayout goldLayout;
  private LinearLayout goldInnerLayout;  
  private LinearLayout giftLayout;
  private LinearLayout giftInnerLayout;  

  private TomPayChoiceUI(Activity activity) {
    super(activity);
  }

  /**
   * Constructs a new object on every call rather than reusing the stored one.
   */
  public static synchronized TomPayChoiceUI getInstance(Activity act) {
    instance = new TomPayChoiceUI(act);
    return instance;
  }
  
  /**
   * The ui argument is ignored; the result depends only on the JSON text.
   */
  public static String parseReturnCode(TomPayChoiceUI ui, String resultJson) {
    return parseReturnCodeFrom(resultJson);
  }
  

  /**
   * Wrapping the text in brackets lets a single JSON object parse as a one-element array, e.g.
   * {"returnCode":"0"} gives "0". With several objects the last one's code wins, and a parse error
   * or a missing returnCode key (getString throws) gives "".
   */
  private static String parseReturnCodeFrom(String resultJson) {
    String returnCode = "";
    try {
      JSONArray array = new JSONArray("[" + resultJson + "]");
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);
        returnCode = object.getString("returnCode");
      }
    } catch (JSONException e) {
      PayLog.error("TomPayChoiceUI", e.getMessage());
      returnCode = "";
    }
    return returnCode;

  }

  /**
   * Returns null when PayConfig.state is 1, when product info cannot be fetched, or when the
   * response carries no accepted result code.
   */
  @Override
  public final Object getPayResult() {
	  userInfo = new UserInfo();
	  PayLog.error("TomPayChoiceUI", "是否超出了主架构的超时时间" + PayConfig.state);
    //获取用户信息
	  UserInfo mUserInfo = null;
	    if (PayConfig.state != 1) {
	      // The task runs on its own thread and is not awaited; it overlaps with the synchronous
	      // query below.
	      Thread tomPayInfoTask = new Thread(new PayInfoTask(this));
	      tomPayInfoTask.start();
	      // Retries the product-info request once if startup left it null.
	      if (TomPaymentStartup.allProductInfo == null) {
	        PayLog.error("TomPayChoiceUI","开启SDK获取个人信息之前,所有支付点信息为空------再次重新连接网络获取");
	        PayLog.info("TomPayChoiceUI", "AllGPointProductInfo=null,restart to get again");
	        TomPaymentStartup.allProductInfo = TomPaymentStartup.requestProductInfo(
	            paymentInfo.getUserId(),
	            payRequester);
	        if (TomPaymentStartup.allProductInfo != null) {
	          String mPayId = TomPaymentStartup.allProductInfo.payPoints
	              .get(paymentInfo.getPosition()).payId;
	          //保存当前渠道支付ID
	          paymentInfo.setPayId(mPayId);
	        }
	      }
	      // Still null after the retry: skip the query so the method returns null.
	      if (TomPaymentStartup.allProductInfo == null) {
	        PayLog.error("TomPayChoiceUI","开启SDK获取个人信息之前,所有支付点信息为空------再次重新连接网络失败.....--退出");
	      } else {
	        String mPayId = TomPaymentStartup.allProductInfo.payPoints
	            .get(paymentInfo.getPosition()).payId;
	        // Rebuilt with the pay ID for the current position, replacing the requester created in
	        // onCreate.
	        payRequester = new PaymentRequest(paymentInfo.getBusinessId(),
	            mPayId);
	        String queryUserInfoResult = payRequester.getUserInfo(paymentInfo.getUserId());
	        //保存当前渠道支付ID
	        paymentInfo.setPayId(mPayId);
	        try {
	          // Same bracket wrapping as parseReturnCodeFrom, so one object or a comma-separated
	          // run of objects both parse.
	          JSONArray array = new JSONArray("[" + queryUserInfoResult + "]");
	          JSONObject object = null;
	          for (int i = 0; i < array.length(); i++) {
	            object = array.getJSONObject(i);
	            // Only these three result codes fill in the balance. Any other code leaves it unset,
	            // and userInfo is then nulled below, as on a parse error.
	            if ("00000".equals(object.getString("resultcode"))
	                || "00106".equals(object.getString("resultcode"))
	                || "00310".equals(object.getString("resultcode"))) {
	            	/**
	            	 * 用户ID
	            	 */
	              object.getString("userId");
	              /**
	               * 用户手机号码
	               */
	              if (!SignUtil.isEmpty(object.getString("mobile"))) {
	                object.getString("mobile");
	              }
	              /**
	               * 用户G点余额
	               */
	              userInfo.balance = object.getString("balance");
	              // The field copy feeds getBalance and the gold option in onClick.
	              balance = object.getString("balance");
	              /**
	               * 用户绑定ssoid号
	               */
	              if (!SignUtil.isEmpty(object.getString("ssoid"))) {
	                object.getString("ssoid");
	                PayLog.info("TomPayChoiceUI", "帐号已经是绑定");
	                // A non-empty ssoid sets the binding state to 1; an empty one leaves it as it
	                // was.
	                paymentInfo.setBindingState(1);
	              }
	            }
	          }
	          // A null balance means no object had an accepted code, and a null result is what
	          // initLayout treats as a failed fetch.
	          if (userInfo.balance == null) {
	            userInfo = null;
	          }
	        } catch (JSONException e) {
	        	userInfo = null;
	          e.printStackTrace();
	        }
	        PayLog.info("TomPayChoiceUI", "mUserInfo :" + userInfo);
	        // mUserInfo stays null on the state-1 and failed-product-info paths.
	        mUserInfo = userInfo;
	       
	      }
	    }
	    return mUserInfo;
  }

  /**
   * Returns false after ConnectionFailedCallBack when the object is null, "" or "-1"; otherwise it
   * fills and shows the dialog and returns true.
   */
  @SuppressWarnings({ "deprecation", "unchecked" })
  @Override
  public final boolean initLayout(Object object) {
    //初始化，按Tag查找布局中的组件
    layout = new TomPayChoiceUILayout(activity);
    // Views are located by the integer tags that TomPayChoiceUILayout assigns; the tags on the
    // three clickable rows must match the cases in onClick.
    rootContainer = (LinearLayout) layout
            .findViewWithTag(-1711276031);
    contentContainer = (LinearLayout) layout
            .findViewWithTag(-1711276030);
    layout
            .findViewWithTag(-1711276029);
    rootContainer
            .findViewWithTag(167772161);
    rootContainer
            .findViewWithTag(167772162);
    titleText = (TextView) contentContainer
            .findViewWithTag(-1711276028);
    balanceText = (TextView) contentContainer
            .findViewWithTag(-1711276027);
    confirmButton = (Button) contentContainer
            .findViewWithTag(-1711276026);
    hintText = (TextView) contentContainer
            .findViewWithTag(-1711276025);
    rechargeLayout = (LinearLayout) contentContainer
            .findViewWithTag(-1711276024);
    // A tap on this row reaches onClick, which switches on the row's tag.
    rechargeLayout.setOnClickListener(this);
    rechargeInnerLayout = (LinearLayout) rechargeLayout
            .findViewWithTag(-1711276015);
    rechargeInnerLayout
            .findViewWithTag(-1711276008);
    rechargeInnerLayout
            .findViewWithTag(-1711276007);
    rechargeLayout
            .findViewWithTag(-1711276000);
    // All three option rows start hidden; only the product flags and the balance check below
    // reveal them.
    rechargeLayout.setVisibility(View.GONE);
    goldLayout = (LinearLayout) contentContainer
            .findViewWithTag(-1711276023);
    goldLayout.setOnClickListener(this);
    goldInnerLayout = (LinearLayout) goldLayout.
    		findViewWithTag(-1711276014);
    goldInnerLayout
    		.findViewWithTag(-1711276010);
    goldTitleText = (TextView) goldInnerLayout
    		.findViewWithTag(-1711276009);
    goldHintText = (TextView) goldLayout.
    		findViewWithTag(-1711275999);
    goldLayout.setVisibility(View.GONE);
    giftLayout = (LinearLayout) contentContainer
            .findViewWithTag(-1711276016);
    giftLayout.setOnClickListener(this);
    giftInnerLayout = (LinearLayout) giftLayout
            .findViewWithTag(-1711276013);
    giftInnerLayout
            .findViewWithTag(-1711276008);
    giftInnerLayout
            .findViewWithTag(-1711276007);
    giftLayout.setVisibility(View.GONE);
    //数据填充
    UserInfo resultUserInfo = (UserInfo) object;
    // Every failure branch returns before any dialog is created.
    if (object == null || object.equals("")) {
      PayLog.error("TomPayChoiceUI", "ChoiceUI --获取信息失败--退出");
      successCallback.ConnectionFailedCallBack("获取用户信息");
      return false;
    } else if (object.equals("-1")) {
      PayLog.error("TomPayChoiceUI", "ChoiceUI --获取信息失败--退出");
      successCallback.ConnectionFailedCallBack("获取用户信息");
      return false;
    } else {
		    // The first pay type chooses the price: "2" uses rmbPrice and "6" uses flowerPrice.
		    // Any other value leaves payMoney as it was, yet setPayType still stores that type.
		    if (TomPaymentStartup.allProductInfo.payTypes.get(0)
		          .equals("2")) {
		        PayLog.info("TomPayChoiceUI", "消费方式--RMB");
		        paymentInfo.setPayMoney(TomPaymentStartup.allProductInfo.payPoints
		            .get(paymentInfo.getPosition()).rmbPrice);
		      } else if (TomPaymentStartup.allProductInfo.payTypes.get(0)
		          .equals("6")) {
		        PayLog.info("TomPayChoiceUI", "消费方式--G花");
		        paymentInfo.setPayMoney(TomPaymentStartup.allProductInfo.payPoints
		            .get(paymentInfo.getPosition()).flowerPrice);
		      }
		      paymentInfo.setPayType(TomPaymentStartup.allProductInfo.payTypes.get(0));
		      SpannableString title = new SpannableString("本道具需要支付"
		          + paymentInfo.getPayMoney() + "个"+TomPaymentStartup.allProductInfo.currencyName);
		      // The span starts at 7, the length of the fixed prefix, and stops before "个" plus
		      // the currency name, so only the number is coloured. E.g. price "10" with a
		      // two-character currency name gives a length-12 text, an end of 12-2-1=9, and a span
		      // over indices 7–8.
		      title.setSpan(new ForegroundColorSpan(0xffe96013), 7, title.length()
		          - TomPaymentStartup.allProductInfo.currencyName.length() - 1,
		          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		      SpannableString balance = new SpannableString("账户余额:"
		          + resultUserInfo.balance + "个"+TomPaymentStartup.allProductInfo.currencyName);
		      // Same scheme with the 5-character prefix: balance "3" with a two-character currency
		      // name gives a length-9 text, an end of 6, and a span over index 5.
		      balance.setSpan(new ForegroundColorSpan(0xffe96013), 5, balance.length()
		          - TomPaymentStartup.allProductInfo.currencyName.length() - 1,
		          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		      titleText.setText(title);
		      balanceText.setText(balance);
		      // Integer division truncates cents to whole units, e.g. chargeCents "1550" shows 15;
		      // a non-numeric value throws NumberFormatException.
		      goldHintText.setText("充值"
					+ (Integer.parseInt(TomPaymentStartup.allProductInfo.payPoints
							.get(paymentInfo.getPosition()).chargeCents) / 100)
					+ "元可获得" + paymentInfo.getPayMoney()+TomPaymentStartup.allProductInfo.currencyName);
			// The balance is short only when the price is strictly greater, so price 10 with
			// balance 10 is enough. The flag is never reset to false within the same object.
			if (Integer.parseInt(paymentInfo.getPayMoney()) > Integer
		          .parseInt(resultUserInfo.balance)) {
		        insufficientBalance = true;
		      }
			
      if (TomPaymentStartup.allProductInfo.rechargeEnabled) {
        rechargeLayout.setVisibility(View.VISIBLE);
      }
      
      if (TomPaymentStartup.allProductInfo.giftEnabled) {
        giftLayout.setVisibility(View.VISIBLE);
      }
      // Shown here before the gold row is set up, and shown again through DialogHelper after the
      // key listener is attached.
      dialog = UiDialog.create(activity, layout);
      dialog.show();

      if (TomPaymentStartup.allProductInfo.goldEnabled) {
        goldLayout.setVisibility(View.VISIBLE);
		// With recharge enabled and a charge of at least 10 units (chargeCents ≥ 1000), the gold
		// row stays visible but greyed and unclickable; "999" gives 9 and leaves it clickable.
		if (TomPaymentStartup.allProductInfo.rechargeEnabled
				&& (Integer.parseInt(TomPaymentStartup.allProductInfo.payPoints
						.get(paymentInfo.getPosition()).chargeCents) / 100 >= 10)) {
			goldLayout.setClickable(false);
			goldTitleText.setTextColor(Color.GRAY);
			goldHintText.setText("请选择其他方式充值G币");
			hintText.setTextColor(Color.BLACK);
			hintText.setText("您可通过一下方式获取G币 \n以支付本道具：");
		}
      }
      //改变提示信息
      if (insufficientBalance) {
        // With too little balance the confirm button is removed, so only the enabled top-up rows
        // remain.
        confirmButton.setVisibility(View.GONE);
        hintText.setText("请通过以下方式充值G币,用以购买道具");
        hintText.setTextColor(Color.BLACK);
      } else {
        // With enough balance every top-up row is hidden whatever the product flags say, and only
        // the confirm button acts.
        rechargeLayout.setVisibility(View.GONE);// 灰色充值条
        goldLayout.setVisibility(View.GONE);//获取G币
        giftLayout.setVisibility(View.GONE);// 灰色体验码条
        hintText.setVisibility(View.INVISIBLE);//余额不足提示
        //确认按钮
        confirmButton.setOnClickListener(new ChoiceClickListener(this));
      }
      dialog.setOnKeyListener(new ChoiceKeyListener(this));
      DialogHelper.create(dialog).show();
    }
    return true;
  }
  
  @Override
  public void onClick(View v) {
    Intent intent = null;
    // The tag must be an Integer; the cases match the row tags assigned in initLayout.
    switch ((Integer) v.getTag()) {
    case -1711276024:
      // 进入充值界面
      dialog.dismiss();
      PayAccountUi accountUi = PayAccountUi.create(activity);
      // The insufficient-balance flag is passed on so the account screen knows why it was opened.
      accountUi.onCreate(paymentInfo, insufficientBalance, successCallback);
      break;
      case -1711276023:
		// 使用移动G币充值
		dialog.dismiss();
		// The dialog is already dismissed, so a missing or unready SIM ends the flow through
		// payExitCallback.
		if (TelephonyManager.SIM_STATE_READY != telephonyManager
				.getSimState()) {
			ErrorMessages.show(activity, "手机尚未插入SIM卡，请插入SIM卡后重试。");
			successCallback.payExitCallback(null);
			return;
		}
		PayFinalUi finalUI = PayFinalUi.create(activity);
		// Passes the cached balance string from the last accepted query.
		finalUI.onCreate("0x99000003", paymentInfo, successCallback,balance);
		break;
    // Unlike the other cases, this one leaves the dialog open while the new activity starts.
    case -1711276016:
      // 调用G点剩余的程序，展示G点超市界面
      intent = new Intent(activity, TomPayGoffer.class);
      activity.startActivity(intent);
      break;
    }
  }

  /**
   * params[0] must be a TomPaymentInfo and params[1] a PaySuccessCallback. It returns false with
   * no network or no product info, and calls the base onCreate only when both are present.
   */
  @Override
  public boolean onCreate(Object... params) {
    /**
     * 获取电信相关的系统 服务 不可缺少
     */
      telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
      paymentInfo = (TomPaymentInfo) params[0];
      successCallback = (PaySuccessCallback) params[1];
      paymentInfo.setUserId(TomPaymentStartup.getUserId(activity));
      //判断是否有网络链接
        if (NetworkUtil.getNetworkState(activity) == 0) {
          // 网络不能用
          ErrorMessages.show(activity, "当前网络连接异常，请稍后再试。");
          // Without a network connection the flow exits through the callback before any pay ID is
          // resolved.
          successCallback.payExitCallback(null);
          return false;
        } else {
	        // Without server product info, the pay ID comes from the tompayPayId key of the
	        // tompay.properties asset; a failed read leaves the Properties empty, so the ID
	        // becomes "".
	        if (TomPaymentStartup.allProductInfo == null) {
	          PayLog.error("TomPayChoiceUI", "开机时获取信息为空 支付点payid此时为配饰文件的payid");
		          // 没有从服务端取到支付点信息，使用配置文件中的payid
		          Properties information = new Properties();
		          try {
		            java.io.InputStream in = activity.getAssets().open("tompay.properties");
		            information.load(in);
		            in.close();
		          } catch (IOException e) {
		            e.printStackTrace();
		          }
		          String payId = information.getProperty("tompayPayId", "");
		          paymentInfo.setPayId(payId);
		          payRequester = new PaymentRequest(paymentInfo.getBusinessId(),
		        		  paymentInfo.getPayId());
	        } else {
	          // 从服务端取到pos请求
	          PayLog.error("TomPayChoiceUI", "开机时获取到信息.支付点信息是pos的信息");
	          // With product info, the pay ID for the current position is both stored and used for
	          // the requester.
	          String payId = TomPaymentStartup.allProductInfo.payPoints
	              .get(paymentInfo.getPosition()).payId;
	          paymentInfo.setPayId(payId);
	          payRequester = new PaymentRequest(paymentInfo.getBusinessId(),
	        		  TomPaymentStartup.allProductInfo.payPoints.get(paymentInfo.getPosition()).payId);
	        }
	        PayLog.info("TomPayChoiceUI", "tomPaymentReq BID : " + paymentInfo.getBusinessId());
	        PayLog.info("TomPayChoiceUI", "tomPaymentReq PID : " + paymentInfo.getPayId());
	        // Product info is still required here, so the properties fallback never leads to the
	        // base onCreate; this branch shows an error but fires no exit callback.
	        if (TomPaymentStartup.allProductInfo == null) {
		        ErrorMessages.show(activity, "本次获取信息失败，请再试。");
		        return false;
	        } else {
	        	super.onCreate();
	        }
        }
    return true;
  }

  /**
   * These static accessors return the named field of the given object as currently set, null
   * before onCreate or initLayout has filled it.
   */
  public static UiDialog getDialog(TomPayChoiceUI tomPayChoiceUI) {
      return tomPayChoiceUI.dialog;
  }

  public static TomPaymentInfo getPaymentInfo(TomPayChoiceUI tomPayChoiceUI) {
      return tomPayChoiceUI.paymentInfo;
  }

  public static PaySuccessCallback getSuccessCallback(TomPayChoiceUI tomPayChoiceUI) {
      return tomPayChoiceUI.successCallback;
  }

  public static PaymentRequest getPayRequester(TomPayChoiceUI tomPayChoiceUI) {
      return tomPayChoiceUI.payRequester;
  }

  /**
   * Null until getPayResult has parsed a response with an accepted result code.
   */
  public static  String getBalance(TomPayChoiceUI tomPayChoiceUI){
      return tomPayChoiceUI.balance;
  }

}
