/*
 * Tests that GameInfoChecker.checkRoleInfo repairs role fields in place, and that
 * ThreadPoolManager runs a task on another thread. role builds a GameRoleInfo from seven values,
 * and fields joins them with "|" in the same order, so each check is a single string comparison.
 */
package com.garmevan.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.garmevan.entity.GameRoleInfo;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private static GameRoleInfo role(String serverId, String serverName, String name, String id,
                                     String balance, String vip, String level) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(serverId);
        role.setServerName(serverName);
        role.setGameRoleName(name);
        role.setGameRoleID(id);
        role.setGameBalance(balance);
        role.setVipLevel(vip);
        role.setGameUserLevel(level);
        return role;
    }

    private static String fields(GameRoleInfo role) {
        return String.join("|", role.getServerID(), role.getServerName(), role.getGameRoleName(),
                role.getGameRoleID(), role.getGameBalance(), role.getVipLevel(), role.getGameRoleLevel());
    }

    @Test
    public void checkRoleInfoFillsDefaultsForMissingOrMalformedFields() {
        // Expected when every field is null, empty or "null" in any case: server ID 9999, both
        // names undefine, role ID 1, and balance, VIP and level 0.
        String defaults = "9999|undefine|undefine|1|0|0|0";
        GameRoleInfo[] bad = {role(null, null, null, null, null, null, null),
                role("", "", "", "", "", "", ""), role("NULL", "null", "Null", "null", "null", "null", "null"),
                role("0", " ", "n", "0", "-5", "v", "l"), role("abc", "s", "n", "i", "1.5", "v", "l")};
        for (GameRoleInfo role : bad) {
            GameInfoChecker.checkRoleInfo(role);
        }
        assertEquals(defaults, fields(bad[0]));
        assertEquals(defaults, fields(bad[1]));
        assertEquals(defaults, fields(bad[2]));
        // Only some values are replaced here: server ID "0" becomes 9999 and balance -5 becomes 0.
        // A blank server name, role ID "0" and non-numeric VIP and level are kept.
        assertEquals("9999| |n|0|0|v|l", fields(bad[3]));
        // Non-numeric server ID "abc" becomes 9999 and fractional balance 1.5 becomes 0, while
        // role ID "i" is kept.
        assertEquals("9999|s|n|i|0|v|l", fields(bad[4]));

        GameRoleInfo good = role("12", "Server", "Player", "42", "2000", "Vip1", "7");
        GameInfoChecker.checkRoleInfo(good);
        assertEquals("12|Server|Player|42|2000|Vip1|7", fields(good));
        // A null role must return without throwing.
        GameInfoChecker.checkRoleInfo(null);
    }

    @Test
    public void threadPoolRunsTheTaskOffTheCallingThread() throws Exception {
        CompletableFuture<Thread> ran = new CompletableFuture<>();
        // The future completes with the worker's thread. get waits at most five seconds, and the
        // assertion requires that thread to differ from the test's.
        ThreadPoolManager.getInstance().execute(() -> ran.complete(Thread.currentThread()));
        assertNotSame(Thread.currentThread(), ran.get(5, TimeUnit.SECONDS));
    }
}
