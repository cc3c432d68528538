package com.norvavel.payment.request;

/**
 * One pay point of the product list: its pay id and its prices.
 */
public final class PayChannelItem {
	public String payId;
	public String price;
	public String rmbPrice;
	public String flowerPrice;
	public String chargeCents;
}
