/*
 * Runs FileUnzipWorker on zips built here and checks where their entries land and which events it
 * posts. Each entry's content is its own name, so a file's text shows which entry was written to
 * it. The ProjectFileInfoList gives, in the same order, the type that picks the folder and the
 * name to use. The tests treat event 303 as the project's success, 304 as its failure, 305 as the
 * end after a stop and 302 as a progress step during unzipping.
 */
package sw.programme.wmdsagent.system.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sw.programme.wmdsagent.system.trans.DeploymentPack;
import sw.programme.wmdsagent.system.trans.type.ETransDataType;

/** How the deployment zip is unpacked: entries pair with ProjectFileInfoList by position and go where their type says. */
@RunWith(RobolectricTestRunner.class)
public class FileUnzipWorkerTest {
    private final File mStorage = Environment.getExternalStorageDirectory();
    /**
     * Holds every event's what code, in posting order.
     */
    private final List<Integer> mEvents = new ArrayList<>();
    private FileUnzipWorker mWorker;
    /** The progress event on which the worker is stopped, or 0. */
    private int mStopOn;

    /** Unpacks a zip of the given entries, described by the given ProjectFileInfoList JSON; returns the events. */
    private List<Integer> unzip(String infos, String... entries) throws Exception {
        return unzip(false, infos, entries);
    }

    /** The same; cut short, the zip ends inside the data of its second entry (of a one-letter name). */
    private List<Integer> unzip(boolean cutShort, String infos, String... entries) throws Exception {
        File zip = new File(mStorage, "WMDS.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        if (cutShort) {
            // ISO-8859-1 maps each byte to one char and back, so the string can be cut and written
            // out byte for byte.
            String bytes = new String(Files.readAllBytes(zip.toPath()), StandardCharsets.ISO_8859_1);
            // Searching from 1 skips the first entry's header at offset 0 and finds the local
            // header signature of the second entry.
            int second = bytes.indexOf("PK\003\004", 1);
            // 30 is the fixed size of a zip local file header, 1 is the one-letter name, and 2
            // more bytes reach into the entry's compressed data, so the archive stops inside it.
            Files.write(zip.toPath(), bytes.substring(0, second + 30 + 1 + 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        DeploymentPack pack = new DeploymentPack(ETransDataType.TransProject);
        // The infos are wrapped into a project JSON whose name and size these tests do not check.
        pack.setTransData(("{\"ProjectName\":\"P\",\"ProjectFileSize\":10,\"ProjectFileInfoList\":[" + infos + "]}")
                .getBytes(StandardCharsets.UTF_8));
        pack.setExtraDataDeviceFilePath(zip.getPath());
        mWorker = new FileUnzipWorker(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mEvents.add(msg.what);
                // Interrupting on the chosen event stops the worker partway through the entries.
                if (msg.what == mStopOn) mWorker.interrupt();
            }
        }, pack);
        mWorker.start();
        // Joining waits until the worker's thread ends before the events are returned.
        mWorker.join();
        return mEvents;
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(mStorage, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void entriesTakeTheNameAndFolderOfTheirInfo() throws Exception {
        List<Integer> events = unzip("{\"ProjectFileType\":0,\"FileName\":\"Description.json\"},"
                + "{\"ProjectFileType\":4,\"FileName\":\"app.apk\"},{\"ProjectFileType\":5,\"FileName\":\"data.txt\"}",
                "first", "second", "third");
        assertTrue(events.contains(303));
        assertEquals("first", read("adc/Settings/Description.json"));
        assertEquals("second", read("adc/File/app.apk"));
        assertEquals("third", read("adc/File/data.txt"));
    }

    @Test
    public void aFileOfAnotherTypeFailsTheProject() throws Exception {
        List<Integer> events = unzip("{\"ProjectFileType\":1,\"FileName\":\"os.img\"}", "os");
        assertTrue(events.contains(304));
        assertFalse(events.contains(303));
    }

    @Test
    public void moreEntriesThanInfosFailsTheProject() throws Exception {
        // Two entries face one info, so the second has nothing to pair with and the project fails.
        assertTrue(unzip("{\"ProjectFileType\":5,\"FileName\":\"a.txt\"}", "a", "b").contains(304));
    }

    @Test
    public void anArchiveCutShortAfterItsFirstFileFailsTheProject() throws Exception {
        List<Integer> events = unzip(true, "{\"ProjectFileType\":5,\"FileName\":\"a.txt\"},"
                + "{\"ProjectFileType\":5,\"FileName\":\"b.txt\"}", "a", "b");
        assertTrue(events.contains(304));
        assertFalse(events.contains(303));
    }

    @Test
    public void aStopWhileUnzippingEndsItWithoutSuccess() throws Exception {
        mStopOn = 302;
        List<Integer> events = unzip("{\"ProjectFileType\":5,\"FileName\":\"a.txt\"},"
                + "{\"ProjectFileType\":5,\"FileName\":\"b.txt\"}", "a", "b");
        assertTrue(events.contains(305));
        assertFalse(events.contains(303));
        // Stopped during unzipping, the worker must not have written the second entry.
        assertFalse(new File(mStorage, "adc/File/b.txt").exists());
    }

    @Test
    public void aNameOutsideTheFoldersIsRefused() throws Exception {
        // Joined to adc/File, this name would climb out to the storage root; the worker must
        // refuse it and write nothing there.
        List<Integer> events = unzip("{\"ProjectFileType\":5,\"FileName\":\"../../evil.txt\"}", "evil");
        assertTrue(events.contains(304));
        assertFalse(new File(mStorage, "evil.txt").exists());
    }
}
