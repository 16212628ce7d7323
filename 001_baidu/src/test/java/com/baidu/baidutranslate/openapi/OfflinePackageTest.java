/*
 * Drives the client's offline package list and download against the stub web server, with mounted
 * storage and no translate app. Both callbacks append short strings to one event list, and the
 * tests wait on that list while the main looper runs, so posted callbacks get a chance to run.
 * Installed models are faked as ec and ce folders holding a version file.
 */
package com.baidu.baidutranslate.openapi;

import static com.baidu.baidutranslate.openapi.Host.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidutranslate.openapi.audio.StorageUtils;
import com.baidu.baidutranslate.openapi.callback.ICheckOfflineCallback;
import com.baidu.baidutranslate.openapi.callback.IDownloadCallback;
import com.baidu.baidutranslate.openapi.entity.OfflinePackage;
import com.baidu.baidutranslate.openapi.entity.OfflinePackage.States;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ModelPackages;
import stubs.TranslateWebServer;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    /**
     * Events in arrival order, such as start, progress 4096/9000 and finish; last reads the
     * newest.
     */
    private final List<String> events = new ArrayList<>();
    private List<OfflinePackage> packages;
    private TranslateClient client;

    private final ICheckOfflineCallback listCallback = new ICheckOfflineCallback() {
        @Override
        public void onSuccess(List<OfflinePackage> list) {
            packages = list;
            events.add("list");
        }

        @Override
        public void onFailue(String errMessage) {
            events.add("failue");
        }
    };

    private final IDownloadCallback downloadCallback = new IDownloadCallback() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes) {
            events.add("progress " + currentBytes + "/" + totalBytes);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onFailue(int errCode, String errMessage) {
            events.add("failue " + errCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        // 1L << 30 mounts 1073741824 free bytes.
        Host.mountStorage(1L << 30);
        client = Host.client();
    }

    /**
     * Returns an empty string while nothing has arrived, so the wait conditions can call equals
     * and startsWith without failing.
     */
    private String last() {
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    /**
     * Resets both fields first so the wait ends only on this request's own callback; the result is
     * null after a failure.
     */
    private List<OfflinePackage> fetchPackages() throws InterruptedException {
        events.clear();
        packages = null;
        client.getOfflinPackageInfo(listCallback);
        idleUntil(() -> !events.isEmpty());
        return packages;
    }

    /**
     * Creates ec and ce under the base folder and writes the version into ce/ver; the mkdirs
     * assertions fail if either folder already exists.
     */
    private static void installModel(int ver) throws IOException {
        assertTrue(new File(StorageUtils.getBaseDir(), "ec").mkdirs());
        File ce = new File(StorageUtils.getBaseDir(), "ce");
        assertTrue(ce.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(ce, "ver"))) {
            out.write(String.valueOf(ver).getBytes("UTF-8"));
        }
    }

    @Test
    public void listsServedPackagesWithTheirStates() throws Exception {
        // Installed version 1 against a served version 2 makes chs_eng HAS_UPDATE, while chs_jpa,
        // with nothing installed, stays IDLE.
        installModel(1);
        List<OfflinePackage> list = fetchPackages();
        assertEquals(2, list.size());
        OfflinePackage eng = list.get(0);
        assertEquals("chs_eng", eng.lang);
        assertEquals("中英离线翻译包", eng.title);
        assertEquals(2, eng.ver);
        assertEquals("http://app.fanyi.baidu.com/offline/chs_eng.zip", eng.url);
        assertEquals(States.HAS_UPDATE, eng.state);
        assertEquals("chs_jpa", list.get(1).lang);
        assertEquals(States.IDLE, list.get(1).state);
    }

    @Test
    public void withoutNetworkTheKeptListComesBack() throws Exception {
        assertEquals(States.IDLE, fetchPackages().get(0).state);
        // The first fetch keeps the list. After version 2 is installed and the network is dropped,
        // the kept list comes back with its state worked out again as DOWNLOADED.
        installModel(2);
        Host.noNetwork();
        List<OfflinePackage> kept = fetchPackages();
        assertEquals(2, kept.size());
        assertEquals(States.DOWNLOADED, kept.get(0).state);
    }

    @Test
    public void withoutNetworkAndNothingKeptTheListFails() throws Exception {
        // With no network and no list kept from earlier, the failure callback fires.
        Host.noNetwork();
        fetchPackages();
        assertEquals("failue", last());
    }

    @Test
    public void downloadsThePackageFile() throws Exception {
        OfflinePackage pack = fetchPackages().get(0);
        events.clear();
        client.downloadOfflinePackage(pack, downloadCallback);
        idleUntil(() -> last().equals("finish"));
        byte[] served = ModelPackages.zip("chs_eng");
        assertEquals("start", events.get(0));
        // The event before finish reports the full size as both current and total, so the total
        // equals the served length.
        assertEquals("progress " + served.length + "/" + served.length, events.get(events.size() - 2));
        assertArrayEquals(served, Files.readAllBytes(new File(StorageUtils.getBaseDir(), "offline_trans_module.zip").toPath()));
    }

    @Test
    public void pausedDownloadResumesFromThePartialFile() throws Exception {
        final OfflinePackage pack = fetchPackages().get(0);
        events.clear();
        // The latch is counted down only after pausing, so the pause arrives while the transfer is
        // still running.
        CountDownLatch hold = TranslateWebServer.holdNext();
        client.downloadOfflinePackage(pack, downloadCallback);
        idleUntil(() -> last().startsWith("progress"));
        client.pauseDownloadOfflinePackage(pack);
        hold.countDown();
        // The pause is expected to surface as the cancel event, with the partial file left in
        // place.
        idleUntil(() -> last().equals("cancel"));
        File file = new File(StorageUtils.getBaseDir(), "offline_trans_module.zip");
        long partial = file.length();
        byte[] served = ModelPackages.zip("chs_eng");
        assertTrue(partial > 0 && partial < served.length);

        client.resumeDownloadOfflinePackage(pack);
        idleUntil(() -> last().equals("finish"));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        List<String> asked = TranslateWebServer.requests();
        // The last request carries a Range header built from the partial length; a 1000-byte
        // partial gives offline/chs_eng.zip bytes=1000-.
        assertEquals("offline/chs_eng.zip bytes=" + partial + "-", asked.get(asked.size() - 1));
    }

    @Test
    public void unknownPackageFails() throws Exception {
        OfflinePackage pack = new OfflinePackage();
        pack.lang = "chs_xyz";
        pack.url = "http://app.fanyi.baidu.com/offline/chs_xyz.zip";
        client.downloadOfflinePackage(pack, downloadCallback);
        idleUntil(() -> !events.isEmpty());
        // The server's 404 is neither 200 nor 206, so the downloader reports it as the failure
        // code.
        assertEquals("failue 404", last());
    }
}
