/*
 * Stand-in for the game's native library (not on these machines), as a Robolectric shadow of
 * FakerActivity's native methods: it keeps the object registered to take its commands and records
 * each message that the game receives, in order. send hands a command to the kept object, as the
 * native game does.
 */
package stubs;

import com.telsara.boot.FakerActivity;
import com.telsara.boot.JniBridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(FakerActivity.class)
public class NativeGame extends ShadowActivity {
    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static volatile JniBridge bridge;

    @Implementation
    protected static String callCpp(String param) {
        received.add(param);
        return "";
    }

    @Implementation
    protected void registerCallBack(Object o) {
        bridge = (JniBridge) o;
    }

    public static void send(String json) {
        bridge.onJniCall(json);
    }
}
