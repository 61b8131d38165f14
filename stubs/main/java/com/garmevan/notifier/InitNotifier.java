/*
 * Stand-in for the sign-in/billing SDK's notifier (the SDK can't be had here).
 */
package com.garmevan.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String exception);
}
