/*
 * Checks, without any network, the state rules a SocketConnection subclass exposes: state 2 makes
 * isReady true but leaves isSecure false, and state 3 makes isSecure true. Reaching state 3 here
 * reports the session once through onSocketReady. A second test checks that a built history
 * telegram starts with its packet prefix and carries the stock code, and that send refuses a
 * string that was not built.
 */
package app.calnodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A session takes requests once its handshake is answered (state 3), and its sends are counted
 * through the listener's onStatus.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStateTest {
    /**
     * Records each state passed to onStatus and each socket passed to onSocketReady so a test can
     * count them; the other callbacks do nothing.
     */
    private static class Counting implements SocketEvents {
        final List<Integer> sent = new ArrayList<>();
        final List<Connection> ready = new ArrayList<>();

        public void onStatus(int state) { sent.add(state); }
        public void onMessage(Object message) { }
        public void onSocketReady(Connection socket) { ready.add(socket); }
        public void onResponse(Response response) { }
        public void onPush(IncomingMessage message) { }
    }

    private static class Session extends SocketConnection {
        Session(SocketEvents listener) {
            super((byte) 1, listener);
        }

        void handshakeAnswered() {
            // Mirrors an answered handshake: state becomes 3 first, then the listener gets one
            // onSocketReady call, which secureOnlyAfterHandshake counts.
            state.set(3);
            listener.onSocketReady(this);
        }

        void connected() {
            state.set(2);
        }

        @Override
        public boolean sendHeartbeat() {
            // Overridden so the session needs no open connection; nothing in these tests sends.
            return false;
        }

        @Override
        public int submit(CalnodexRequest request) {
            return 0;
        }
    }

    @Test
    public void secureOnlyAfterHandshake() {
        Counting events = new Counting();
        Session s = new Session(events);
        s.connected();
        assertTrue(s.isReady());
        assertFalse(s.isSecure());
        s.handshakeAnswered();
        assertTrue(s.isSecure());
        // Exactly one ready notification, from handshakeAnswered; connected alone set state 2 and
        // notified nothing.
        assertEquals(1, events.ready.size());
    }

    @Test
    public void telegramRequestsNameTheirPacket() {
        String r = com.drateto.telegram.TelegramRequest.buildHistory("2330", 1, 2);
        assertTrue(r.startsWith("1017|"));
        assertTrue(r.contains("\"code\":\"2330\""));
        // not a built request: refused before any session is asked
        assertEquals(-1, com.drateto.telegram.TelegramRequest.send("no packet id", null));
    }
}
