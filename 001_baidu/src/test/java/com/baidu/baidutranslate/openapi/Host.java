package com.baidu.baidutranslate.openapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.baidu.baidutranslate.openapi.entity.TransResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.ModelPackages;
import stubs.TranslateWebServer;

/** What the app and the device do around the library in the tests. */
final class Host {

    static final String SERVICE_ACTION = "com.baidu.baidutranslate.action.AidlTranslateAction";

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void startServer() throws IOException {
        TranslateWebServer.start();
    }

    /** A client as an app makes it, on a device without the translate app. */
    static TranslateClient client() {
        shadowOf(app()).declareActionUnbindable(SERVICE_ACTION);
        return boundClient();
    }

    /** A client as an app makes it; a device tells of no disconnection on unbinding. */
    static TranslateClient boundClient() {
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        return new TranslateClient(app(), "test-key");
    }

    static void noNetwork() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void mountStorage(long freeBytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
    }

    /** The app ships the zh/en model in its assets, as bdtrans/offline_trans_module.zip. */
    static void addModelAssets() throws IOException {
        File assets = File.createTempFile("assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(assets))) {
            zip.putNextEntry(new ZipEntry("assets/bdtrans/offline_trans_module.zip"));
            zip.write(ModelPackages.zip("chs_eng"));
        }
        app().getAssets().addAssetPath(assets.getPath());
    }

    /** Translates as an app does and waits for the one result. */
    static TransResult translate(TranslateClient client, String q, String from, String to) throws InterruptedException {
        List<TransResult> results = new CopyOnWriteArrayList<>();
        client.translate(q, from, to, results::add);
        idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    /** Runs the main looper for that long. */
    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the main looper, its clock ahead by 10 ms a turn, until done, for at most ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
