/*
 * Checks that the receive worker reassembles a command head that reaches its stream in two writes.
 * A head for a message command (type 1), carrying the JSON's length, is built field by field. Its
 * first 40 bytes are written, then after a pause the rest and the JSON body. The worker must post
 * one message carrying the parsed TransMessage.
 */
package sw.programme.wmdsagent.system.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sw.programme.help.data.trans.array.ByteArrayWriteData;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.trans.data.TransMessage;

/** How the server's commands are read off the link. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionClientReceiveWorkerTest {

    @Test
    public void aHeadThatArrivesInPiecesIsReadWhole() throws Exception {
        byte[] json = "{\"Message\":\"Hello\",\"BeepCount\":0,\"MessageType\":1}".getBytes(StandardCharsets.UTF_8);
        ByteArrayWriteData head = new ByteArrayWriteData();
        head.write("WHB");
        head.write(1);
        head.write(json.length);
        head.write(0);
        head.write(0);
        head.write("0f8fad5b-d9cb-469f-a165-70867728950e");
        head.write(1);
        head.write("WHE");
        // The head is 94 bytes: two markers of 7 bytes, five int fields of 8 and the UID field of
        // 40, each field being a 4-byte length followed by its data.
        byte[] bytes = head.toByteArray();

        BlockingQueue<Message> events = new LinkedBlockingQueue<>();
        PipedOutputStream server = new PipedOutputStream();
        ConnectionClientReceiveWorker worker = new ConnectionClientReceiveWorker(new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // The message is copied because the looper recycles the original once dispatch
                // returns.
                events.add(Message.obtain(msg));
            }
        }, new PipedInputStream(server, 98304));
        worker.start();
        // Forty bytes end one byte into the UID's length prefix, since the fields before it take
        // 39, so the worker must wait for the rest.
        server.write(Arrays.copyOf(bytes, 40));
        server.flush();
        Thread.sleep(500);
        server.write(Arrays.copyOfRange(bytes, 40, bytes.length));
        server.write(json);
        server.flush();

        Message received = events.poll(10, TimeUnit.SECONDS);
        assertTrue(received != null);
        assertEquals(WMDSAgentConstant.flag_connection_client_receive_message_code, received.what);
        assertEquals("Hello", ((TransMessage) received.obj).getMessage());
        worker.interrupt();
        server.close();
    }
}
