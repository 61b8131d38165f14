package com.telsara.boot;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, and traps System.exit. */
public final class TestSupport {

    /** Runs the main looper's clock forward. */
    public static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** @return the status that the action exits with, or null if it doesn't exit */
    public static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
