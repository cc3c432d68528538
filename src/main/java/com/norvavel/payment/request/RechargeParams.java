package com.norvavel.payment.request;

// TODO skeleton: a prepaid card's details
public final class RechargeParams {
}
