/*
 * Fills a temporary cache folder, including a nested subfolder, and the directory from
 * PATH.getTmpDirInData with one file each, then runs CacheCleanTask on its own thread. The test
 * thread pumps the main looper until the handler has added a msg.what to the shared list. Then it
 * checks the message and that both folders are left without entries.
 */
package data.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cache cleaning: the given folder and the private tmp folder are emptied, then 900 is sent. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptiesCacheAndTmpFoldersThenSends900() throws Exception {
        File cache = tmp.newFolder("cache");
        Files.write(new File(cache, "a.cache").toPath(), new byte[]{1});
        // The nested file checks that cleaning reaches into subfolders. The zero-entry assertion
        // below also needs the "sub" folder itself to be gone.
        File sub = new File(cache, "sub");
        sub.mkdirs();
        Files.write(new File(sub, "b.cache").toPath(), new byte[]{2});
        File tmpInData = new File(PATH.getTmpDirInData());
        tmpInData.mkdirs();
        Files.write(new File(tmpInData, "c.tmp").toPath(), new byte[]{3});
        List<Integer> got = new ArrayList<>();
        // The callback runs on the main looper and records only msg.what, so the assertion
        // compares message codes.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what));

        new CacheCleanTask(handler, cache.getPath()).start();
        // Waits at most 400 × 50 ms = 20 s. idle() runs the messages queued on the Robolectric
        // main looper; without it the callback would not run here and the list would stay empty.
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one message with what 900 must have arrived by the time the loop stops.
        assertEquals(List.of(900), got);
        // The cache folder is emptied, not deleted.
        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
        assertEquals(0, tmpInData.list().length);
    }
}
