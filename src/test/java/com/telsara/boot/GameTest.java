/*
 * Drives FakerActivity end to end under Robolectric against the GameServer and NativeGame test
 * classes. Commands go in as JSON through NativeGame.send, and every message the activity sends
 * back to native code collects in NativeGame.received. Before each test the server is started with
 * the default catalogue and the order and message lists are emptied. start() then creates the
 * activity and waits for the first message or an error toast. send idles the main looper after
 * each command, so the work it posts has run before the assertions.
 */
package com.telsara.boot;

import static android.os.Looper.getMainLooper;
import static com.telsara.boot.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telsara.boot.TestSupport.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dmstudios.fancycafe.R;
import com.garmevan.Platform;
import com.qk.plugin.qkfx.Manager;
import com.telsara.boot.utils.SPUtil;
import com.telsara.boot.view.OutOfMovesDialog;
import com.telsara.boot.view.WebViewActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServer;
import stubs.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The catalogue as the game receives it: command 2 with three products, ids 1 to 3, priced 1,
     * 6 and 30 USD.
     */
    private static final String STORE =
            "{\"cmdId\":2,\"products\":[{\"productId\":\"1\",\"currency\":\"USD\",\"price\":\"1\"},"
                    + "{\"productId\":\"2\",\"currency\":\"USD\",\"price\":\"6\"},"
                    + "{\"productId\":\"3\",\"currency\":\"USD\",\"price\":\"30\"}]}";
    /**
     * Command 100 with id 1 whose value is itself a JSON string holding uid 42 and token t0k. The
     * quotes are therefore escaped twice, once for the inner JSON and once for Java.
     */
    private static final String AUTH = "{\"cmdId\":100,\"id\":1,\"value\":\"{\\\"uid\\\":42,\\\"token\\\":\\\"t0k\\\"}\"}";
    /**
     * Command 100 with id 3 is what opens the out-of-moves dialog, as tapOnMovesDialog relies on.
     */
    private static final String MOVES = "{\"cmdId\":100,\"id\":3,\"value\":\"\"}";

    private FakerActivity game;

    @Before
    public void startServer() throws Exception {
        // Restores the default catalogue, because the startup-failure and buy tests point it at
        // other paths.
        GameServer.catalogue = GameServer.CATALOGUE;
        GameServer.start();
        GameServer.orders.clear();
        NativeGame.received.clear();
    }

    private FakerActivity start() throws InterruptedException {
        game = Robolectric.setupActivity(FakerActivity.class);
        // Either outcome ends the wait: a message on success, or a toast on a startup failure.
        // waitFor fails after five seconds otherwise.
        waitFor(() -> !NativeGame.received.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        return game;
    }

    private void send(String command) {
        NativeGame.send(command);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Latest message sent to the game. This throws if none has arrived.
     */
    private static String last() {
        return NativeGame.received.get(NativeGame.received.size() - 1);
    }

    /**
     * The content view's first child. Until play starts, its only child is the badge.
     */
    private ViewGroup player() {
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startSendsTheServersCatalogueToTheGame() throws Exception {
        start();
        // Exactly one message reaches the game, the catalogue, with nothing before or after it.
        assertEquals(List.of(STORE), NativeGame.received);
    }

    @Test
    public void startupFailureShowsToastAndEndsProcessTwoSecondsLater() throws Exception {
        Path unreadable = Files.createTempFile("catalogue", ".json");
        Files.writeString(unreadable, "[{\"packageId\":1,\"price\":\"six\"}]");
        // Each row pairs a broken startup with the toast it must show. An English default locale
        // gives config_parse_error. A stopped server gives server_link_failure. A missing
        // catalogue file gives server_link_error. A price that is not a number gives
        // config_parse_error.
        Object[][] cases = {{Locale.ENGLISH, R.string.config_parse_error}, {"down", R.string.server_link_failure},
                {Paths.get("missing.json"), R.string.server_link_error}, {unreadable, R.string.config_parse_error}};
        Locale locale = Locale.getDefault();
        for (Object[] c : cases) {
            if (c[0] instanceof Locale) {
                Locale.setDefault((Locale) c[0]);
            } else if (c[0] instanceof Path) {
                GameServer.catalogue = (Path) c[0];
            } else {
                GameServer.stop();
            }
            ShadowToast.reset();
            start();
            assertEquals(game.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            assertTrue(NativeGame.received.isEmpty());
            // The process must still be running at 1900 ms and exit with status 0 once the clock
            // reaches 2000 ms. This pins the delayed exit to two seconds.
            assertNull(TestSupport.exitStatus(() -> idleFor(1900)));
            assertEquals(Integer.valueOf(0), TestSupport.exitStatus(() -> idleFor(100)));
            // Undoes the row's change and restarts the server, so the next row begins from a
            // working setup.
            Locale.setDefault(locale);
            GameServer.start();
        }
    }

    @Test
    public void badgeOpensItsDocumentUntilPlayRemovesIt() throws Exception {
        start();
        assertEquals(1, player().getChildCount());
        player().getChildAt(0).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The badge opens the document named cadpa in WebViewActivity.
        assertEquals("cadpa", intent.getStringExtra("doc"));

        // Command 100 with id 2 removes the badge, and the game is answered with command 10.
        send("{\"cmdId\":100,\"id\":2,\"value\":\"\"}");
        assertEquals(0, player().getChildCount());
        assertEquals("{\"cmdId\":10}", last());
    }

    private List<String> roleLogs() {
        // Keeps only the setGameRoleInfo lines, in the order they were logged.
        return ShadowLog.getLogsForTag(Manager.TAG).stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("setGameRoleInfo")).collect(Collectors.toList());
    }

    @Test
    public void authSignsInAndSetsTheRoleNewOnlyTheFirstTime() throws Exception {
        start();
        send(AUTH);
        // First sign-in: the role ID comes from the auth uid, the server and level are 1, and the
        // role is flagged new. The creation time stored now is what turns the flag false on the
        // second sign-in.
        assertEquals(List.of("setGameRoleInfo: role 42, server 1, level 1, new true"), roleLogs());
        assertTrue(SPUtil.contains(game, QuickSDKManager.SP_ROLE_CREATE_TIME));
        send(AUTH);
        assertEquals("setGameRoleInfo: role 42, server 1, level 1, new false", roleLogs().get(1));
    }

    /**
     * Sends command 1 for the product with money 6 and returns the first new message the game
     * receives.
     */
    private String buy(String productId) throws InterruptedException {
        int before = NativeGame.received.size();
        send("{\"cmdId\":1,\"productId\":\"" + productId + "\",\"money\":\"6\"}");
        waitFor(() -> NativeGame.received.size() > before);
        return last();
    }

    @Test
    public void buyPreCreatesTheOrderAndReportsThePayment() throws Exception {
        start();
        send(AUTH);
        ShadowToast.reset();
        // The purchase ends unpaid here, so the game gets resultCode 1 without any toast; the
        // order has still been created on the server.
        assertEquals("{\"cmdId\":1,\"packageId\":2,\"resultCode\":1}", buy("2"));
        assertNull(ShadowToast.getTextOfLatestToast());
        JSONObject order = GameServer.orders.get(0);
        assertEquals(42, order.getInt("uid"));
        assertEquals("t0k", order.getString("token"));
        assertEquals(2, order.getInt("packageId"));
        assertEquals(99, order.getInt("payMethod"));
        String orderId = order.getString("orderId");
        // The uid appears zero-padded to nine digits, between fourteen leading digits and six
        // trailing ones.
        assertTrue(orderId, orderId.matches("QK\\d{14}000000042\\d{6}"));

        // Reports success with the order ID that the server stored. The game then gets resultCode
        // 0 for the same package.
        Platform.getInstance().getPayNotifier().onSuccess("sdk-1", orderId, "");
        assertEquals("{\"cmdId\":1,\"packageId\":2,\"resultCode\":0}", last());
    }

    @Test
    public void buyReportsFailureOnRefusalHttpErrorOrNoLink() throws Exception {
        start();
        // Buying before any AUTH fails with resultCode 1 and the toast "not signed in".
        assertEquals("{\"cmdId\":1,\"packageId\":2,\"resultCode\":1}", buy("2"));
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        send(AUTH);

        // With the catalogue file missing, the order fails with server_link_error; with the server
        // stopped, it fails with server_link_failure. Both report resultCode 1 for package 3.
        GameServer.catalogue = Paths.get("missing.json");
        assertEquals("{\"cmdId\":1,\"packageId\":3,\"resultCode\":1}", buy("3"));
        assertEquals(game.getString(R.string.server_link_error), ShadowToast.getTextOfLatestToast());

        GameServer.stop();
        assertEquals("{\"cmdId\":1,\"packageId\":3,\"resultCode\":1}", buy("3"));
        assertEquals(game.getString(R.string.server_link_failure), ShadowToast.getTextOfLatestToast());
    }

    private void tapOnMovesDialog(int button) {
        send(MOVES);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tap must land on a showing OutOfMovesDialog.
        assertTrue(dialog instanceof OutOfMovesDialog && dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    /**
     * Idles so the tap's work runs, then expects the dialog closed and the command sent. Command
     * 10 follows only after a further 400 ms.
     */
    private void assertSentThenPopup(String command) {
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(command, last());
        idleFor(400);
        assertEquals("{\"cmdId\":10}", last());
    }

    @Test
    public void outOfMovesCloseOfferAndRewardedVideo() throws Exception {
        start();
        tapOnMovesDialog(R.id.btn_close);
        assertSentThenPopup("{\"cmdId\":20}");
        tapOnMovesDialog(R.id.btn_offer);
        assertSentThenPopup("{\"cmdId\":22}");

        tapOnMovesDialog(R.id.btn_ads);
        // a second tap comes before the next video has loaded
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ads).performClick();
        // The early second tap is refused with a toast, and the first tap still sends its reward
        // command below.
        assertEquals("奖励尚未加载完成，请稍等几秒", ShadowToast.getTextOfLatestToast());
        assertSentThenPopup("{\"cmdId\":21}");
        // Clears toasts so that the final assertion shows this tap raised none.
        ShadowToast.reset();
        tapOnMovesDialog(R.id.btn_ads);
        assertSentThenPopup("{\"cmdId\":21}");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExitingOtherKeysGoToThePlayer() throws Exception {
        start();
        int[] got = {0};
        // Records the key code and consumes any positive code, which is what makes onKeyDown
        // return true for KEYCODE_A.
        player().setOnKeyListener((v, keyCode, event) -> (got[0] = keyCode) > 0);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(KeyEvent.KEYCODE_A, got[0]);

        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.app_name), shadowOf(dialog).getTitle());
        assertEquals(game.getString(R.string.exit_game), shadowOf(dialog).getMessage());
        // The negative button only dismisses the dialog and leaves the activity running. The
        // positive one, used below, finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void malformedOrUnknownCommandsChangeNothing() throws Exception {
        start();
        // A command without cmdId, text that is not JSON, and an unknown cmdId.
        for (String command : new String[] {"{\"id\":2}", "not json", "{\"cmdId\":99}"}) {
            send(command);
        }
        // Nothing has been answered: the badge is still present, no dialog exists and the activity
        // is still running.
        assertEquals(List.of(STORE), NativeGame.received);
        assertEquals(1, player().getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(game.isFinishing());
    }
}
