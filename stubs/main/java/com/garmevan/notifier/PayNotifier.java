/*
 * Stand-in for the sign-in/billing SDK's notifier (the SDK can't be had here).
 */
package com.garmevan.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String extrasParams);

    void onCancel(String cpOrderID);
}
