package com.baidu.baidutranslate.openapi;

import static com.baidu.baidutranslate.openapi.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidutranslate.openapi.audio.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.TranslateWebServer;

@RunWith(RobolectricTestRunner.class)
public class TTSHelperTest {

    private static final DataSource NO_SOURCE = DataSource.toDataSource("no source yet");

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    private final TTSHelper tts = new TTSHelper();
    private int durationMs = 300;

    private final TTSHelper.PlayCallback callback = new TTSHelper.PlayCallback() {
        @Override
        public void onFinish(TTSHelper helper) {
            events.add("finish");
        }

        @Override
        public void onError(TTSHelper helper, Exception e) {
            events.add("error " + e.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.mountStorage(1L << 30);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        });
        // A device's player answers getDuration (0) before its source is set; the shadow's needs a MediaInfo for that.
        ShadowMediaPlayer.addMediaInfo(NO_SOURCE, new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(NO_SOURCE));
    }

    private static File[] cache() {
        File[] files = new File(StorageUtils.getRootDir(), "audio").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Plays as an app does and waits for the expected callback. The progress timer of AudioPlayer may tell of the
     * end more than once, and before the error of a failed request, so only that callback is waited for.
     */
    private void play(String text, String expected) throws InterruptedException {
        events.clear();
        tts.play(Host.app(), text, "en", callback);
        idleUntil(() -> events.contains(expected));
    }

    @Test
    public void playsTheServedAudioAndThenFromTheCache() throws Exception {
        List<String> asked = TranslateWebServer.requests();
        int before = asked.size();
        play("hello world", "finish");
        assertEquals("finish", events.get(0));
        assertEquals("tts", asked.get(before));
        assertEquals(1, cache().length);
        assertEquals(44 + 11 * 400, cache()[0].length());
        assertEquals(1, played.size());

        play("hello world", "finish");
        assertEquals("finish", events.get(0));
        assertEquals(before + 1, asked.size());
        assertEquals(2, played.size());
    }

    @Test
    public void longAudioStartsOnePlayerWhileItDownloads() throws Exception {
        durationMs = 3600000;
        String text = "the quick brown fox jumps over the lazy dog";
        tts.play(Host.app(), text, "en", callback);
        idleUntil(() -> cache().length == 1 && cache()[0].length() == 44 + text.length() * 400 && !played.isEmpty());
        tts.stop();
        idleUntil(() -> events.contains("finish"));
        assertEquals(1, played.size());
    }

    @Test
    public void aNewPlayStopsTheDownloadOfTheOneBefore() throws Exception {
        CountDownLatch hold = TranslateWebServer.holdNext();
        tts.play(Host.app(), "first words", "en", callback);
        idleUntil(() -> cache().length == 1 && cache()[0].length() > 0);
        tts.play(Host.app(), "second", "en", callback);
        idleUntil(() -> !played.isEmpty());
        hold.countDown();
        idleUntil(() -> events.contains("finish"));
        // Had the first download gone on, its end would make the second audio play again.
        assertEquals(1, played.size());
    }

    @Test
    public void failedSpeechRequestReportsAnError() throws Exception {
        play("", "error request code:400");
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        play("good morning", "finish");
        assertEquals(1, cache().length);
        tts.clearCache();
        assertEquals(0, cache().length);
    }

    @Test
    public void stopEndsPlayback() throws Exception {
        durationMs = 3600000;
        events.clear();
        tts.play(Host.app(), "good", "en", callback);
        idleUntil(() -> !played.isEmpty());
        tts.stop();
        idleUntil(() -> events.contains("finish"));
        assertEquals("finish", events.get(0));
    }

    @Test
    public void playLocalPlaysTheGivenFile() throws Exception {
        File file = File.createTempFile("speech", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        tts.playLocal(file.getPath());
        assertEquals(DataSource.toDataSource(file.getPath()), played.get(0));
    }
}
