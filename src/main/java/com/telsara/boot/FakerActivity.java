/*
 * Hosts the Unity game and links it to native code, a payment backend and platform SDKs through a
 * JSON protocol keyed by cmdId. Native code calls onJniCall, which hops to the main thread through
 * MyHandler. handleJavaCall then dispatches purchase and notification commands, and replies go
 * back through the static callCpp. A purchase needs the uid and token set by the auth
 * notification; it builds an order ID, pre-creates the order on the server and passes the response
 * to QuickSDKManager. At startup the store catalogue is fetched and forwarded to native code, and
 * any failure there shows a toast and ends the process.
 */
package com.telsara.boot;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.dmstudios.fancycafe.R;
import com.garmevan.Platform;
import com.garmevan.Sdk;
import com.garmevan.User;
import com.telsara.boot.okhttp.BaseCallBack;
import com.telsara.boot.okhttp.BaseOkHttpClient;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FakerActivity extends UnityPlayerActivity implements JniBridge {

    // 常量定义
    /**
     * The game server; the property points runs and tests at another one, and is read once.
     */
    static final String SERVER_URL = System.getProperty("server.url", "https://server.example");
    /**
     * BUY is received and also sent back as a result, STORE and POPUP are only sent, and NOTIFY is
     * only received, with the NOTIFY_* values picking the case by its id field.
     */
    static final int HANDLER_MSG_CALL_JAVA = 1000;
    static final int CMD_ID_BUY = 1;
    static final int CMD_ID_STORE = 2;
    static final int CMD_ID_ADS = 3;
    static final int CMD_ID_POPUP = 10;
    static final int CMD_ID_NOTIFY = 100;
    static final int NOTIFY_AUTH = 1;
    static final int NOTIFY_PLAY = 2;
    static final int NOTIFY_MOVES = 3;

    // JNI 方法
    public static native String callCpp(String param);
    /**
     * Hands this object to native code, which then delivers its calls through onJniCall.
     */
    public native void registerCallBack(Object o);

    // 管理器实例
    private QuickSDKManager quickSDKManager;
    private GDTAdManager gdtAdManager;
    /**
     * Created during field initialization and bound to the main looper, so it already exists when
     * onCreate registers the callback.
     */
    private final Handler handler = new MyHandler(this);
    private CadpaManager cadpaManager;

    // 用户信息
    protected int userId;
    /**
     * userId and token keep their defaults, 0 and null, until NOTIFY_AUTH arrives, and goToPay
     * sends whatever they hold at that moment.
     */
    protected String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because window features cannot be requested once the
        // content view has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 注册回调
        registerCallBack(this);

        // 初始化各SDK
        quickSDKManager = new QuickSDKManager(FakerActivity.this);
        quickSDKManager.init();

        gdtAdManager = new GDTAdManager(this);
        gdtAdManager.init();

        // mUnityPlayer is created by super.onCreate, so the badge can only be attached after that
        // call.
        cadpaManager = new CadpaManager(this, mUnityPlayer);
        cadpaManager.showCADPA();

        Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
        Sdk.getInstance().onCreate(this);

        // 加载配置
        loadConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
        // Drops queued JNI messages so none reach handleJavaCall after destruction; the handlers
        // created in restorePopup and showErrorAndExit are separate and are not cleared here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the system never finishes the activity on its own;
        // onExitGame decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExitGame();
            return true;
        } else {
            // All other keys go to the Unity player, and its return value reports whether the
            // event was handled.
            return mUnityPlayer.injectEvent(event);
        }
    }

    private void onExitGame() {
        // When the platform shows its own exit dialog, logout and exit run at once. Otherwise a
        // local confirmation dialog gates them, and Cancel just dismisses it.
        if (Platform.getInstance().isShowExitDialog()) {
            User.getInstance().logout(this);
            Sdk.getInstance().exit(this);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.exit_game))
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        User.getInstance().logout(FakerActivity.this);
                        Sdk.getInstance().exit(FakerActivity.this);
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    @Override
    public void onJniCall(String s) {
        // Posting to MyHandler makes handleJavaCall run on the main thread, whichever thread
        // native code calls from.
        Message msg = new Message();
        msg.what = HANDLER_MSG_CALL_JAVA;
        msg.obj = s;
        handler.sendMessage(msg);
    }

    private void handleJavaCall(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A missing or non-int cmdId throws JSONException and is only logged; unknown cmdIds
            // fall through the switch and are ignored.
            int cmdId = jsonObject.getInt("cmdId");
            switch (cmdId) {
                case CMD_ID_BUY:
                    handleBuyCommand(jsonObject);
                    break;
                case CMD_ID_NOTIFY:
                    handleNotifyCommand(jsonObject);
                    break;
            }
        } catch (JSONException e) {
            Log.e("FakerActivity", "JSON parsing error: ", e);
        }
    }

    private void handleBuyCommand(JSONObject jsonObject) throws JSONException {
        Random random = new Random();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateformat.format(new Date()).replaceAll("[[\\s-:punct:]]", "");
        // The order ID is "QK", the formatted time, the uid zero-padded to nine digits and a
        // six-digit random number. For example, uid 42 gives "000000042". nextInt(999999)+1 yields
        // 1 to 999999, so a draw of 7 becomes "000007".
        String serial = String.format("%09d", userId);
        String random6d = String.format("%06d", random.nextInt(999999) + 1);
        String orderId = "QK" + date + serial + random6d;

        // Both fields arrive as strings and must hold integers; otherwise parseInt throws
        // NumberFormatException.
        int packageId = Integer.parseInt(jsonObject.getString("productId"));
        int money = Integer.parseInt(jsonObject.getString("money"));

        goToPay(packageId, money, orderId);
    }

    private void handleNotifyCommand(JSONObject jsonObject) throws JSONException {
        int id = jsonObject.getInt("id");
        String value = jsonObject.getString("value");
        switch (id) {
            case NOTIFY_AUTH:
                // value is itself a JSON string carrying uid and token.
                JSONObject r = new JSONObject(value);
                userId = r.getInt("uid");
                token = r.getString("token");
                // quickSDKManager receives the uid before the platform login starts.
                quickSDKManager.setUserId(userId);
                User.getInstance().login(this);
                break;
            case NOTIFY_PLAY:
                // Starting play removes the badge and immediately asks native code to restore its
                // popup.
                cadpaManager.removeCADPA();
                restorePopup(0);
                break;
            case NOTIFY_MOVES:
                gdtAdManager.handleMovesNotification();
                break;
        }
    }

    public void restorePopup(int delay) {
        // new Handler() binds to the calling thread's looper; the callers here run on the main
        // thread, so the task runs there after delay milliseconds.
        new Handler().postDelayed(() -> {
            JSONObject obj = new JSONObject();
            try {
                obj.put("cmdId", CMD_ID_POPUP);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendJsonToCpp(obj);
        }, delay);
    }

    public void sendJsonToCpp(JSONObject jsonObject) {
        try {
            // callCpp is static and native; any exception it throws is logged here and does not
            // propagate into handlers or network callbacks.
            callCpp(jsonObject.toString());
        } catch (Exception e) {
            Log.e("FakerActivity", "Error sending JSON to C++: ", e);
        }
    }

    public void onBuyResult(int packageId, int resultCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmdId", CMD_ID_BUY);
            jsonObject.put("packageId", packageId);
            // The failure paths in goToPay always report resultCode 1.
            jsonObject.put("resultCode", resultCode);
            sendJsonToCpp(jsonObject);
        } catch (JSONException e) {
            Log.e("FakerActivity", "JSON building error: ", e);
        }
    }

    protected void goToPay(int packageId, int totalAmount, String orderId) {
        // totalAmount is not sent to the server; it only reaches handlePaymentResponse. uid and
        // token must already have been set by NOTIFY_AUTH.
        BaseOkHttpClient.newBuilder()
                .addParam("uid", userId)
                .addParam("token", token)
                .addParam("packageId", packageId)
                .addParam("orderId", orderId)
                .addParam("payMethod", 99)
                .json().url(SERVER_URL + "/order/precreate").build()
                .enqueue(new BaseCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        String jsonResp = response.toString();
                        // The raw response text, packageId, orderId and amount are passed to
                        // QuickSDKManager, which carries on with the purchase.
                        quickSDKManager.handlePaymentResponse(jsonResp, packageId, orderId, totalAmount);
                    }

                    @Override
                    public void onError(int code) {
                        // Both error paths report result 1 to native code first and then show a
                        // toast.
                        onBuyResult(packageId, 1);
                        Toast.makeText(FakerActivity.this, getString(R.string.server_link_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        onBuyResult(packageId, 1);
                        Toast.makeText(FakerActivity.this, getString(R.string.server_link_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    protected void loadConfig() {
        // The catalogue is required: every failure path, including a body that cannot be parsed,
        // ends in showErrorAndExit.
        BaseOkHttpClient.newBuilder()
                .url(SERVER_URL + "/config")
                .build().enqueue(new BaseCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            processConfigResponse(response.toString());
                        } catch (JSONException | IllegalArgumentException e) {
                            Log.e("FakerActivity", "JSON parsing error: ", e);
                            showErrorAndExit(getString(R.string.config_parse_error));
                        }
                    }

                    @Override
                    public void onError(int code) {
                        showErrorAndExit(getString(R.string.server_link_error));
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        showErrorAndExit(getString(R.string.server_link_failure));
                    }
                });
    }

    private String getCurrencySymbol() {
        // Returns the ISO 4217 code rather than a symbol, e.g. "USD" for Locale.US.
        // Currency.getInstance throws IllegalArgumentException for a locale with no country, and
        // loadConfig ends that in the parse-error exit too.
        Currency currency = Currency.getInstance(Locale.getDefault());
        return currency.getCurrencyCode();
    }

    private void processConfigResponse(String response) throws JSONException {
        JSONObject cmd = new JSONObject();
        cmd.put("cmdId", CMD_ID_STORE);
        JSONArray products = new JSONArray();

        JSONObject jsonResp = new JSONObject(response);
        // Expects {"data":{"products":[{"packageId":int,"price":int}, ...]}}. Any missing key or
        // non-int value throws JSONException, which loadConfig turns into the parse-error exit.
        JSONArray jsonArray = jsonResp.getJSONObject("data").getJSONArray("products");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject productObj = jsonArray.getJSONObject(i);
            // Integers are forwarded as strings: packageId 3 and price 6 on a Locale.CHINA device
            // become {"productId":"3","currency":"CNY","price":"6"}.
            String productId = String.valueOf(productObj.getInt("packageId"));
            String strPrice = String.valueOf(productObj.getInt("price"));

            JSONObject o = new JSONObject();
            o.put("productId", productId);
            o.put("currency", getCurrencySymbol());
            o.put("price", strPrice);

            products.put(o);
        }

        cmd.put("products", products);
        // An empty products array still sends a STORE command, with an empty list.
        sendJsonToCpp(cmd);
    }

    private void showErrorAndExit(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // The two-second delay gives the toast time to appear before the process ends.
        new Handler().postDelayed(new ExitRunnable(this), 2000);
    }

    // 内部类
    private static class ExitRunnable implements Runnable {
        private final WeakReference<FakerActivity> mActivityRef;

        ExitRunnable(FakerActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            FakerActivity activity = mActivityRef.get();
            // System.exit ends the whole process, not just this activity, and it runs only if the
            // activity has not yet been garbage-collected.
            if (activity != null) {
                System.exit(0);
            }
        }
    }

    private static class MyHandler extends Handler {
        /**
         * The weak reference stops a pending message from keeping the activity alive.
         */
        private final WeakReference<FakerActivity> mActivity;

        MyHandler(FakerActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FakerActivity activity = mActivity.get();
            // Messages with any other what code are ignored.
            if (activity != null && msg.what == HANDLER_MSG_CALL_JAVA) {
                activity.handleJavaCall((String) msg.obj);
            }
        }
    }
}
