/*
 * Stand-in for the Tapjoy SDK's TapjoyNotifier: the callback that receives the points total.
 */
package com.tapjoy;

public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
