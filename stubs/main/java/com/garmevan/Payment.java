/*
 * Stand-in for the sign-in/billing SDK's payment (no billing service can be had here): it takes no
 * money, so every order ends unpaid, reported through the PayNotifier as cancelled.
 */
package com.garmevan;

import android.app.Activity;

import com.garmevan.entity.GameRoleInfo;
import com.garmevan.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Platform.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
    }
}
