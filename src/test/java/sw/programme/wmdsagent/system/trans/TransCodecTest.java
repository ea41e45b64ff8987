/*
 * Checks the byte codec the agent and server share. ByteArrayWriteData and ByteArrayReadData write
 * each int or string as a little-endian 4-byte length followed by its bytes. DeploymentPack parses
 * the 94-byte server head and builds the agent's 46-byte one, and BroadcastPack reads the server's
 * announcement. Heads open with WHB and close with WHE, and wrong markers or a short array give
 * null.
 */
package sw.programme.wmdsagent.system.trans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import sw.programme.help.data.trans.array.ByteArrayReadData;
import sw.programme.help.data.trans.array.ByteArrayWriteData;
import sw.programme.wmdsagent.system.trans.data.TransDevice;
import sw.programme.wmdsagent.system.trans.type.ETransDataType;

/** The agent's head and field codec. */
@RunWith(RobolectricTestRunner.class)
public class TransCodecTest {
    private static final String UID = "0f8fad5b-d9cb-469f-a165-70867728950e";

    /** A server head as the server writes it. */
    private static byte[] serverHead(String begin, int type, int length, String end) {
        // Fields go in the server's order: begin marker, type, data length, an int these tests do
        // not read, extra data length, task UID, deploy version, end marker.
        ByteArrayWriteData write = new ByteArrayWriteData();
        write.write(begin);
        write.write(type);
        write.write(length);
        write.write(2);
        write.write(300);
        write.write(UID);
        write.write(7);
        write.write(end);
        return write.toByteArray();
    }

    @Test
    public void fieldsAreLittleEndianWithTheirLength() {
        ByteArrayWriteData write = new ByteArrayWriteData();
        write.write(258);
        write.write(-5);
        write.write("WHB");
        // 258 is 0x0102, so its field is length 4 then 2, 1, 0, 0. -5 becomes an empty field of
        // length 0, and WHB is length 3 then its three letters.
        assertArrayEquals(new byte[]{4, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 'W', 'H', 'B'}, write.toByteArray());

        ByteArrayReadData read = new ByteArrayReadData(write.toByteArray());
        assertEquals(258, read.readInt());
        assertEquals(0, read.readInt()); // a negative number travels as an empty field
        assertEquals("WHB", read.readString());
    }

    @Test
    public void aLongFieldIsReadWholeAndTheNextFieldAfterIt() {
        char[] text = new char[200];
        Arrays.fill(text, 'x');
        ByteArrayWriteData write = new ByteArrayWriteData();
        write.write(new String(text));
        write.write(7);
        ByteArrayReadData read = new ByteArrayReadData(write.toByteArray());
        // A 200-char field is read whole, and the int written after it is found right behind it.
        assertEquals(new String(text), read.readString());
        assertEquals(7, read.readInt());
    }

    @Test
    public void serverHeadIs94BytesAndParses() {
        byte[] head = serverHead("WHB", 3, 120, "WHE");
        // 7 for each marker, 8 for each of the five ints and 40 for the 36-char UID add up to 94.
        assertEquals(DeploymentPack.COMMAND_HEAD_LEN, head.length);
        DeploymentPack pack = DeploymentPack.getCommandHead(head);
        assertEquals(ETransDataType.TransProject, pack.getTransDataType());
        assertEquals(120, pack.getTransDataLength());
        assertEquals(300, pack.getExtraDataLength());
        assertEquals(UID, pack.getTaskDeviceUID());
        assertEquals(7, pack.getTaskDeviceDeployeVersion());
    }

    @Test
    public void aHeadWithoutItsKeysOrCutShortIsRefused() {
        assertNull(DeploymentPack.getCommandHead(serverHead("WHX", 1, 10, "WHE")));
        assertNull(DeploymentPack.getCommandHead(serverHead("WHB", 1, 10, "END")));
        // Sixty bytes stop inside the UID field, which runs from byte 39 to 79.
        assertNull(DeploymentPack.getCommandHead(Arrays.copyOf(serverHead("WHB", 1, 10, "WHE"), 60)));
    }

    @Test
    public void agentHeadCarriesTheDeviceDataLength() {
        TransDevice device = new TransDevice();
        device.setIPAddress("127.0.0.1");
        DeploymentPack pack = new DeploymentPack(ETransDataType.TransDevice);
        pack.setTransDevice(device);

        byte[] head = pack.getCommandHead();
        // Two markers of 7 and four int fields of 8 make 46; the agent head carries no UID.
        assertEquals(46, head.length);
        ByteArrayReadData read = new ByteArrayReadData(head);
        assertEquals("WHB", read.readString());
        assertEquals(2, read.readInt());
        assertEquals(pack.getTransData().length, read.readInt());
        read.readInt();
        read.readInt();
        assertEquals("WHE", read.readString());
        // Building the head leaves the device object readable with its address intact.
        assertEquals("127.0.0.1", pack.getTransDevice().getIPAddress());
    }

    @Test
    public void broadcastPackCarriesTheServerAddress() {
        byte[] json = "{\"ServerIP\":\"127.0.0.1\",\"ServerPort\":4668}".getBytes(StandardCharsets.UTF_8);
        ByteArrayWriteData write = new ByteArrayWriteData();
        write.write("[BEGIN]");
        write.write(json.length);
        write.write(json);
        write.write("2026/12/17 15:30:00");
        write.write("[END]");
        BroadcastPack pack = BroadcastPack.deserializeEx(write.toByteArray());
        assertEquals("127.0.0.1", pack.getTransBroadcast().getServerIP());
        assertEquals(4668, pack.getTransBroadcast().getServerPort());
        // Serializing the parsed pack gives back the exact bytes it was read from.
        assertArrayEquals(write.toByteArray(), pack.serialize());

        // Twenty bytes keep the 11-byte [BEGIN] field, the 8-byte length field and one byte more,
        // so the body and end marker are lost and the result must be null.
        assertNull(BroadcastPack.deserializeEx(Arrays.copyOf(write.toByteArray(), 20)));
    }
}
