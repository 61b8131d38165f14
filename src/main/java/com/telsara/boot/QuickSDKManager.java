/*
 * Connects the game to the account and payment SDK: init registers notifiers for init, login,
 * logout, account switch, payment and exit, and must run before any of them can fire. After a
 * successful login, setUserInfo reports the player's role, using a creation time in epoch seconds
 * that is kept in SharedPreferences through SPUtil, so later logins and payments reuse it.
 * handlePaymentResponse reads a JSON order response and, on code 0, starts a payment; the pay
 * notifier then reports the result to activity.onBuyResult with 0 for success and 1 for failure or
 * cancel. setUserId should be called before role info is built, or the role ID is sent as "0".
 */
package com.telsara.boot;

import android.util.Log;
import android.widget.Toast;

import com.garmevan.Payment;
import com.garmevan.Platform;
import com.garmevan.User;
import com.garmevan.entity.GameRoleInfo;
import com.garmevan.entity.OrderInfo;
import com.garmevan.entity.UserInfo;
import com.garmevan.notifier.ExitNotifier;
import com.garmevan.notifier.InitNotifier;
import com.garmevan.notifier.LoginNotifier;
import com.garmevan.notifier.LogoutNotifier;
import com.garmevan.notifier.PayNotifier;
import com.garmevan.notifier.SwitchAccountNotifier;
import com.telsara.boot.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSDKManager {
    private final FakerActivity activity;
    /**
     * SharedPreferences键：角色创建时间
     */
    static final String SP_ROLE_CREATE_TIME = "sp_role_create_time";
    /**
     * Written by handlePaymentResponse just before pay is called; every pay callback reports
     * whichever package was passed in most recently.
     */
    private int packageId;
    /**
     * Sent as the role ID; it stays 0 until setUserId is called.
     */
    private int userId;

    public QuickSDKManager(FakerActivity activity) {
        this.activity = activity;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void init() {
        //设置横屏游戏
        Platform.getInstance().setIsLandScape(true);
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message, String exception) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A login success with null user info reports no role to the SDK.
                if (null != userInfo) {
                    setUserInfo();
                }
            }

            @Override
            public void onFailed(String message, String exception) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                //登录失败 重新登录
                User.getInstance().login(activity);
            }

            @Override
            public void onCancel() {
                //登录取消 重新登录
                User.getInstance().login(activity);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message, String exception) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
            }

            @Override
            public void onFailed(String message, String exception) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderID, String cpOrderID, String extrasParams) {
                // 0 marks a finished payment; failure and cancel both report 1.
                activity.onBuyResult(packageId, 0);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String extrasParams) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                activity.onBuyResult(packageId, 1);
            }

            @Override
            public void onCancel(String cpOrderID) {
                activity.onBuyResult(packageId, 1);
            }
        }).setExitNotifier(new ExitNotifier() {
            // Closing the activity is the only reaction to a confirmed exit.
            @Override
            public void onSuccess() {
                // 退出时销毁activity
                activity.finish();
            }

            @Override
            public void onFailed(String msg, String stackTrace) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On the first login no time is stored yet, so the current time is saved in seconds (for
     * example 1234567890123 ms becomes "1234567890") and the role is flagged as new; every later
     * call reads that stored value back and passes newRole as false.
     */
    protected void setUserInfo() {
        String roleCreateTime = getRoleCreateTime();
        boolean newRole = false;
        if (roleCreateTime.isEmpty()) {
            roleCreateTime = String.valueOf(System.currentTimeMillis() / 1000);
            SPUtil.put(activity, SP_ROLE_CREATE_TIME, roleCreateTime);
            newRole = true;
        }
        // Login reports the full role record, while payment builds a shorter one with includeAll
        // set to false.
        GameRoleInfo gameRoleInfo = buildGameRoleInfo(roleCreateTime, true);
        User.getInstance().setGameRoleInfo(activity, gameRoleInfo, newRole);
    }

    private String getRoleCreateTime() {
        return SPUtil.get(activity, SP_ROLE_CREATE_TIME, "");
    }

    /**
     * Only the role ID and the creation time vary; every other field is a fixed string, and
     * includeAll adds the party, gender, power, profession and friend list fields.
     */
    private GameRoleInfo buildGameRoleInfo(String roleCreateTime, boolean includeAll) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID("1");
        gameRoleInfo.setServerName("Server");
        gameRoleInfo.setGameRoleName("Player");
        gameRoleInfo.setGameRoleID(Integer.toString(userId));
        gameRoleInfo.setGameUserLevel("1");
        gameRoleInfo.setVipLevel("Vip1");
        gameRoleInfo.setGameBalance("2000");
        gameRoleInfo.setPartyName("Clan");
        gameRoleInfo.setRoleCreateTime(roleCreateTime);
        if (includeAll) {
            gameRoleInfo.setPartyId("1");
            gameRoleInfo.setGameRoleGender("female");
            gameRoleInfo.setGameRolePower("1");
            gameRoleInfo.setPartyRoleId("1");
            gameRoleInfo.setPartyRoleName("Boss");
            gameRoleInfo.setProfessionId("1");
            gameRoleInfo.setProfession("Chef");
            // The friend list is the four-character string "null", not a null reference.
            gameRoleInfo.setFriendlist("null");
        }
        return gameRoleInfo;
    }

    /**
     * The response must be JSON with an int "code", and a "status" string when code is not 0;
     * malformed JSON or a missing key throws JSONException, which is logged and reported as a
     * failed purchase (1).
     */
    public void handlePaymentResponse(String response, int packageId, String cpOrderID, int price) {
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.getInt("code") == 0) {
                String roleCreateTime = getRoleCreateTime();
                // Unlike setUserInfo, this path does not store a time it generates, so each
                // payment made before any login sends the current time again.
                if (roleCreateTime.isEmpty()) {
                    roleCreateTime = String.valueOf(System.currentTimeMillis() / 1000);
                }
                GameRoleInfo gameRoleInfo = buildGameRoleInfo(roleCreateTime, false);
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(cpOrderID);//商户订单号
                orderInfo.setGoodsName("Game Items");//商品标题
                orderInfo.setCount(1);//购买数量
                orderInfo.setAmount(price);//商品总金额
                orderInfo.setGoodsID(Integer.toString(packageId));//商品ID
                orderInfo.setExtrasParams("quicksdk");
                orderInfo.setGoodsDesc("Game Items");//商品描述
                // Kept in the field because the pay notifier callbacks receive only order ids, not
                // the package id.
                this.packageId = packageId;
                Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
            } else {
                Toast.makeText(activity, jobj.getString("status"), Toast.LENGTH_SHORT).show();
                activity.onBuyResult(packageId, 1);
            }
        } catch (JSONException e) {
            Log.e("QuickSDKManager", "handlePaymentResponse Exception", e);
            activity.onBuyResult(packageId, 1);
        }
    }
}
