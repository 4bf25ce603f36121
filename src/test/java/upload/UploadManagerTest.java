package upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.discount.FeedbackHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    private static final String KEY = "image_assets/feedback/1/photo.jpg";

    /**
     * Uploads the file under KEY to a fresh stand-in and reads it back from its web address; gives
     * the number of PUTs the storage had.
     */
    private static int uploadAndRead(File file, List<String> events) throws Exception {
        BackendServer server = TestBackend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            TestBackend.initApp(app);
            UploadManager.getInstance().upload("huawei://distance-meter-assets/" + KEY, file, new UploadCallbacks.UploadListener() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onComplete() {
                    events.add("complete");
                }

                @Override
                public void onError() {
                    events.add("error");
                }
            });
            try (InputStream in = new URL(FeedbackHelper.getInstance().getSecondaryContact() + KEY).openStream()) {
                assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
            }
            return server.hits("/distance-meter-assets/" + KEY.replace("/", "%2F"));
        } finally {
            server.stop();
        }
    }

    /** The storage token kept from the first server is refused by the second: renewed once, then stored. */
    @Test
    public void aStorageTokenTheStorageRefusesIsRenewedOnce() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
        List<String> events = new ArrayList<>();
        assertEquals(1, uploadAndRead(file, events));
        assertEquals(2, uploadAndRead(file, events));
        assertEquals(List.of("complete", "complete"), events);
    }
}
