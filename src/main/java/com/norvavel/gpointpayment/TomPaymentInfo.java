package com.norvavel.gpointpayment;

import android.content.Context;

import java.io.Serializable;

// TODO skeleton: one payment (user id, position, business id, pay id, pay money, pay type, binding state)
public class TomPaymentInfo implements Serializable {
	public TomPaymentInfo(Context context, int position) {
	}

	public String getUserId() { throw new UnsupportedOperationException("TODO"); }
	public void setUserId(String userId) { throw new UnsupportedOperationException("TODO"); }
	public int getPosition() { throw new UnsupportedOperationException("TODO"); }
	public String getBusinessId() { throw new UnsupportedOperationException("TODO"); }
	public String getPayId() { throw new UnsupportedOperationException("TODO"); }
	public void setPayId(String payId) { throw new UnsupportedOperationException("TODO"); }
	public String getPayMoney() { throw new UnsupportedOperationException("TODO"); }
	public void setPayMoney(String payMoney) { throw new UnsupportedOperationException("TODO"); }
	public String getPayType() { throw new UnsupportedOperationException("TODO"); }
	public void setPayType(String payType) { throw new UnsupportedOperationException("TODO"); }
	public int getBindingState() { throw new UnsupportedOperationException("TODO"); }
	public void setBindingState(int state) { throw new UnsupportedOperationException("TODO"); }
}
