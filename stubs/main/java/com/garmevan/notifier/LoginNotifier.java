/*
 * Stand-in for the sign-in/billing SDK's notifier (the SDK can't be had here).
 */
package com.garmevan.notifier;

import com.garmevan.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String exception);

    void onCancel();
}
