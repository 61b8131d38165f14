/*
 * Fills in defaults for missing or malformed role and order fields so every value passed on is
 * non-empty, changing the passed objects in place through their setters. checkRoleInfo runs each
 * role field through its own small check method. Each check treats null, an empty string and the
 * literal text "null" (any case) as missing, and the server ID and balance checks also reject
 * values that don't parse as a positive int. Order handling maps the goods ID through Base64-keyed
 * AppConfig entries, derives a description from count and name, and keeps the unit price at 1.00
 * or more. mapGoodsId, buildGoodsDesc and calcUnitPrice repeat those three order steps as
 * standalone functions.
 */
package com.garmevan.utility;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garmevan.entity.GameRoleInfo;
import com.garmevan.entity.OrderInfo;

import java.math.BigDecimal;

/**
 * Normalizes role and order info to the SDK's requirements
 */
public final class GameInfoChecker {

    //Log tag
    private static final String LOG_TAG = "BaseLib.PUs";
    //default price
    private static final double MIN_PRICE = 1.00d;
    private static final String DEFAULT_SERVER_ID = "9999";
    private static final String DEFAULT_NAME = "undefine";
    private static final String DEFAULT_TEXT = "undefine";
    private static final String DEFAULT_ROLE_ID = "1";
    private static final String DEFAULT_BALANCE = "0";
    private static final String DEFAULT_VIP_LEVEL = "0";
    private static final String DEFAULT_LEVEL = "0";


    // =====================================================================================


    /**
     * GameRoleInfo to SDK Requirement
     */
    public static void checkRoleInfo(GameRoleInfo roleInfo) {
        // A null roleInfo is only logged; nothing is thrown and no defaults are created.
        if (roleInfo != null) {

            //check server id
            String serverID = roleInfo.getServerID();

            serverID = checkServerId(serverID);
            roleInfo.setServerID(serverID);

            //check server name
            String serverName = roleInfo.getServerName();

            serverName = checkServerName(serverName);
            roleInfo.setServerName(serverName);

            //check role name
            String gameRoleName = roleInfo.getGameRoleName();

            gameRoleName = checkRoleName(gameRoleName);
            roleInfo.setGameRoleName(gameRoleName);

            //check role id
            String gameRoleId = roleInfo.getGameRoleID();

            gameRoleId =checkRoleId(gameRoleId);
            roleInfo.setGameRoleID(gameRoleId);

            //check balance
            String gameBalance = roleInfo.getGameBalance();

            gameBalance = checkRoleBalance(gameBalance);
            roleInfo.setGameBalance(gameBalance);

            //check vip
            String vipLevel = roleInfo.getVipLevel();

            vipLevel = checkVipLevel(vipLevel);
            roleInfo.setVipLevel(vipLevel);

            //check level
            String roleLevel = roleInfo.getGameRoleLevel();

            roleLevel = checkRoleLevel(roleLevel);
            roleInfo.setGameUserLevel(roleLevel);

        } else {
            Log.e(LOG_TAG, "=>checkRoleInfo, roleInfo null error");
        }
    }

    private static void checkOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            //check product id
            String productId = orderInfo.getGoodsID();
            // getGoodsID must be non-null, since trim is called on it directly; trimming first
            // means " 101 " and "101" look up the same entry.
            productId = productId.trim();
            //Mapped product ID
            String mappedProductId = "";
            // The config key is the Base64 of the trimmed ID's bytes, and the stored value is also
            // Base64, decoded back to text here.
            String encodedId = Base64.encodeToString(productId.getBytes(), Base64.NO_WRAP);
            String mappedId = AppConfig.getInstance().getConfigValue(encodedId);
            String decodedId= new String(Base64.decode(mappedId,Base64.NO_WRAP));

            // An empty decoded value or "0" means no mapping exists, so the original ID is kept.
            if (TextUtils.isEmpty(decodedId)||"0".equalsIgnoreCase(decodedId)) {
                mappedProductId = productId;
            }else{
                mappedProductId = decodedId;
            }
            orderInfo.setGoodsID(mappedProductId);

            //check product desc
            String productDesc = orderInfo.getGoodsDesc();
            // The count prefix is dropped for a single item: count 1 with name "Gems" gives
            // "Gems", and count 3 gives "3Gems".
            String tempGoodsDesc = (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
                    + orderInfo.getGoodsName();
            // A caller-supplied description wins; the generated one is used only when it is null,
            // empty or the text "null".
            productDesc = (productDesc == null || productDesc.equalsIgnoreCase("null")
                    || TextUtils.isEmpty(productDesc)) ? tempGoodsDesc : productDesc;
            orderInfo.setGoodsDesc(productDesc);

            //check product price
            double productprice = orderInfo.getAmount();
            int num = orderInfo.getCount();
            // Amount is divided by count in double, rounded half-up to two decimals, then raised
            // to MIN_PRICE if lower. For example, 10.0 over 3 gives 3.33, and 1.5 over 3 gives
            // 0.5, which becomes 1.00. A zero or negative amount or count gives 1.00 without
            // dividing.
            double unitPrice = (productprice <= 0 || num <= 0) ? MIN_PRICE : new BigDecimal(productprice
                    / num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() < MIN_PRICE ? MIN_PRICE
                    : new BigDecimal(productprice / num).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            orderInfo.setPrice(unitPrice);

        } else {
            Log.e(LOG_TAG, "=>checkOrderInfo, orderInfo null error");
        }
    }

    /**
     * Mapped Id
     */
    private static String mapGoodsId(String productId) {
        // Same lookup as in checkOrderInfo: a null productId throws from trim, and an unmapped or
        // "0" entry returns the trimmed input unchanged.
        productId = productId.trim();
        //Mapped product ID
        String mappedProductId = "";
        String defaultGoodsId = "0";
        String encodedId = Base64.encodeToString(productId.getBytes(), Base64.NO_WRAP);
        String mappedId = AppConfig.getInstance().getConfigValue(encodedId);
        String decodedId= new String(Base64.decode(mappedId,Base64.NO_WRAP));

        if (TextUtils.isEmpty(decodedId)||defaultGoodsId.equalsIgnoreCase(decodedId)) {
            mappedProductId = productId;
        }else{
            mappedProductId = decodedId;
        }
        return mappedProductId;
    }

    private static String buildGoodsDesc(OrderInfo orderInfo) {
        String productDesc = orderInfo.getGoodsDesc();
        // Builds the count-prefixed name the same way as checkOrderInfo, e.g. count 5 and name
        // "Coin" give "5Coin", but only returns it and leaves orderInfo unchanged.
        String tempGoodsDesc = (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
                + orderInfo.getGoodsName();
        productDesc = (productDesc == null || productDesc.equalsIgnoreCase("null")
                || TextUtils.isEmpty(productDesc)) ? tempGoodsDesc : productDesc;
        return productDesc;
    }

    /**
     * Same price rule as checkOrderInfo as a pure function: 7.0 over 2 gives 3.5, and 0.99 over 1
     * is raised to 1.00.
     */
    private static double calcUnitPrice(double productprice, int count) {
        //Unit price of goods
        double price = (productprice <= 0 || count <= 0) ? MIN_PRICE : new BigDecimal(productprice
                / count).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() < MIN_PRICE ? MIN_PRICE
                : new BigDecimal(productprice / count).setScale(2,
                BigDecimal.ROUND_HALF_UP).doubleValue();
        return price;
    }

    private static String checkServerId( String serverID) {
        int iServerId = 0;
        try {
            // parseInt throws for null, non-numeric or out-of-int-range text; the exception is
            // swallowed and iServerId stays 0, which the check below turns into the default.
            iServerId = Integer.parseInt(serverID);
        } catch (Exception exp) {
        }
        // Only a positive integer string survives: "12" stays "12", while "0", "-3" and "abc" all
        // become DEFAULT_SERVER_ID.
        serverID = (serverID == null || serverID.equalsIgnoreCase("null") || TextUtils.isEmpty(serverID)
                || iServerId <= 0) ? DEFAULT_SERVER_ID : serverID;
        return serverID;
    }

    private static String checkServerName( String serverName) {
        // TextUtils.isEmpty only checks for null and zero length, so a whitespace-only name such
        // as " " is kept as is.
        serverName = (serverName == null || serverName.equalsIgnoreCase("null") || TextUtils
                .isEmpty(serverName)) ? DEFAULT_NAME : serverName;
        return serverName;
    }

    private static String checkRoleName( String gameRoleName) {
        gameRoleName = (gameRoleName == null || gameRoleName.equalsIgnoreCase("null") || TextUtils
                .isEmpty(gameRoleName)) ? DEFAULT_NAME : gameRoleName;
        return gameRoleName;
    }

    /**
     * Role IDs are not parsed, so any non-empty text is accepted, including "0".
     */
    private static String checkRoleId( String gameRoleId) {
        gameRoleId = (gameRoleId == null || gameRoleId.equalsIgnoreCase("null") || TextUtils
                .isEmpty(gameRoleId)) ? DEFAULT_ROLE_ID : gameRoleId;
        return gameRoleId;
    }

    private static String checkRoleBalance( String gameBalance) {
        int iGameBalance = 0;
        try {
            // The balance must fit an int: "3000000000" or "1.5" fails to parse and is replaced
            // with "0".
            iGameBalance = Integer.parseInt(gameBalance);
        } catch (Exception exp) {
        }
        // Zero and negative balances also map to DEFAULT_BALANCE, so "-5" becomes "0".
        gameBalance = (gameBalance == null || gameBalance.equalsIgnoreCase("null") || TextUtils
                .isEmpty(gameBalance) || iGameBalance <= 0) ? DEFAULT_BALANCE : gameBalance;
        return gameBalance;
    }

    private static String checkVipLevel( String vipLevel) {
        // VIP and role levels are not parsed, so any non-empty text other than "null" passes
        // through unchanged.
        vipLevel = (vipLevel == null || vipLevel.equalsIgnoreCase("null") || TextUtils
                .isEmpty(vipLevel)) ? DEFAULT_VIP_LEVEL : vipLevel;
        return vipLevel;
    }

    private static String checkRoleLevel( String roleLevel) {
        roleLevel = (roleLevel == null || roleLevel.equalsIgnoreCase("null") || TextUtils
                .isEmpty(roleLevel)) ? DEFAULT_LEVEL : roleLevel;
        return roleLevel;
    }

    public static String composeCode() {
        // Concatenates numbers computed from small integer expressions with single characters
        // sliced from DEFAULT_NAME, "BaseLib" and "device_id". It relies on DEFAULT_NAME having at
        // least eight characters, or substring throws.
        return new StringBuilder(String.valueOf(String.valueOf(Integer.parseInt("10") - Integer
                .parseInt("1")))).append(DEFAULT_NAME.substring(2, 3)).append(String.valueOf(Integer.parseInt("1") * 3))
                .append(String.valueOf(Integer.parseInt("1") * 2)).append(DEFAULT_NAME.substring(7, 8))
                .append(String.valueOf(Integer.parseInt("1") * 18)).append(DEFAULT_NAME.substring(7, 8)).append("BaseLib".substring(1, 2))
                .append(String.valueOf(Integer.parseInt("1") * 78)).append("device_id".substring(4, 5))
                .append(DEFAULT_NAME.substring(4, 5)).append(String.valueOf(Integer.parseInt("1") * 2))
                .append(DEFAULT_NAME.substring(7, 8)).append(String.valueOf(Integer.parseInt("1") * 5)).toString();
    }

    private static String productCodeOrDefault(String code) {
        // The configured product code replaces the argument only when it is non-empty and the
        // channel type is nonzero; channel type 0 always gets the caller's value.
        if (TextUtils.isEmpty(AppConfig.getInstance().getProductCode())
                || AppConfig.getInstance().getChannelType() == 0) {
            return code;
        }
        return AppConfig.getInstance().getProductCode();
    }

    private static String productKeyOrDefault(String key) {
        // Same rule as productCodeOrDefault, applied to the configured product key.
        if (TextUtils.isEmpty(AppConfig.getInstance().getProductKey())
                || AppConfig.getInstance().getChannelType() == 0) {
            return key;
        }
        return AppConfig.getInstance().getProductKey();
    }
}
