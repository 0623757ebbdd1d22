/*
 * Registers a listener for one command with the application's EventManager, feeds raw JSON replies
 * to SocketReturnMsg.onReturnMsg and runs the main looper, then checks which listener method was
 * called and with what. Each callback appends a line to calls, so the expected lists show both the
 * routing and the count of calls.
 */
package com.velsabex.protocol.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.tsp.SocketReturnMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A reply from the native socket library, handed to SocketReturnMsg, reaches the listener that was
 * registered for its command.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketReplyTest {
    private final List<String> calls = new ArrayList<>();

    private void listenFor(CommandType command) {
        EventManager.getEventManager(RuntimeEnvironment.getApplication())
                .addEventListener(command.getValue(), new SocketActionListener(null) {
                    @Override
                    public void onSuccess(CommandType type, Map<String, Object> data) {
                        // ST is read from the data map, which shows which of two replies got
                        // through.
                        calls.add("success " + type + " " + data.get("ST"));
                    }

                    @Override
                    public void onFailed(int errCode, int statusByte, String statusStr) {
                        calls.add("failed " + Integer.toHexString(errCode) + " " + statusByte + " " + statusStr);
                    }

                    @Override
                    public void onFailed(int errCode, Map<String, Object> map) {
                        calls.add("failed " + errCode);
                    }
                });
    }

    @Test
    public void successReplyReachesOnSuccessOnce() {
        listenFor(CommandType.LOGIN);
        // Two LOGIN replies are sent, but only the first, with ST 0, is expected to reach the
        // listener.
        SocketReturnMsg.onReturnMsg("{\"CMD\":\"LOGIN\",\"code\":1,\"ST\":\"0\"}");
        SocketReturnMsg.onReturnMsg("{\"CMD\":\"LOGIN\",\"code\":1,\"ST\":\"1\"}");
        // The assertions come after idling the main looper, so any delivery queued there has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success LOGIN 0"), calls);
    }

    @Test
    public void failedReplyTakesTheFirstErrListEntry() {
        listenFor(CommandType.LOCK_CAR_ERR);
        SocketReturnMsg.onReturnMsg("{\"CMD\":\"LOCK_CAR_ERR\",\"code\":0,\"errCode\":\"0001\","
                + "\"errList\":[\"0402_0A\",\"0509_01\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        // The error comes from the first errList entry, not from the "0001" field. "0402_0A" gives
        // 0x402, printed as 402, status byte 0x0A = 10, and the whole entry as text. The second
        // entry is dropped.
        assertEquals(List.of("failed 402 10 0402_0A"), calls);
    }

    @Test
    public void failedReplyWithoutErrorTextGivesTheCode() {
        listenFor(CommandType.LOCK_CAR_ERR);
        SocketReturnMsg.onReturnMsg("{\"CMD\":\"LOCK_CAR_ERR\",\"code\":7}");
        shadowOf(Looper.getMainLooper()).idle();
        // With no errList, the failure goes to the map overload with the reply's code, 7.
        assertEquals(List.of("failed 7"), calls);
    }
}
