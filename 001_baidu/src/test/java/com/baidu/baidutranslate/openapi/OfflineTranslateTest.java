/*
 * Runs translation with OFFLINE_ONLY priority, the zh/en model packed in the app assets and the
 * stub server running. It checks model install, removal and the fallback to the web service. The
 * model lands in the ec and ce folders under the storage base folder.
 */
package com.baidu.baidutranslate.openapi;

import static com.baidu.baidutranslate.openapi.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.baidutranslate.openapi.audio.StorageUtils;
import com.baidu.baidutranslate.openapi.entity.OfflinePackage;
import com.baidu.baidutranslate.openapi.entity.TransResult;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TranslateWebServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineTranslateTest {

    private TranslateClient client;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.mountStorage(1L << 30);
        Host.addModelAssets();
        client = Host.client();
        client.setPriority(TranslateClient.Priority.OFFLINE_ONLY);
    }

    private static File model(String folder) {
        return new File(StorageUtils.getBaseDir(), folder);
    }

    @Test
    public void translatesOfflineWithTheModelFromTheAssets() throws Exception {
        // This count is compared at the end to show that no web request was made.
        int asked = TranslateWebServer.requests().size();
        TransResult en = Host.translate(client, "hello world", "en", "zh");
        assertEquals(0, en.error_code);
        assertEquals("你好 世界", en.trans_result);
        // Translating with no model installed leaves both the ec and ce folders behind.
        assertTrue(model("ec").isDirectory());
        assertTrue(model("ce").isDirectory());

        TransResult zh = Host.translate(client, "我爱读书", "zh", "en");
        assertEquals("zh", zh.from);
        assertEquals("i love read book", zh.trans_result);
        assertEquals(asked, TranslateWebServer.requests().size());
    }

    @Test
    public void unzipInstallsAndDeleteRemovesTheModel() throws Exception {
        assertFalse(model("ec").exists());
        client.unZipOfflinePackage();
        // The copied package file is deleted once it is unzipped.
        File zip = new File(StorageUtils.getBaseDir(), "offline_trans_module.zip");
        idleUntil(() -> new File(model("ec"), "ec.dict").isFile() && !zip.exists());
        assertTrue(new File(model("ce"), "ce.config.ini").isFile());

        OfflinePackage pack = new OfflinePackage();
        pack.lang = "chs_eng";
        // Deleting chs_eng removes both folders and returns true; a null package returns false.
        assertTrue(client.delOfflinePackage(pack));
        assertFalse(model("ec").exists());
        assertFalse(model("ce").exists());
        assertFalse(client.delOfflinePackage(null));
    }

    @Test
    public void offlineFirstFallsBackOnlineWhenTheEngineFails() throws Exception {
        Host.translate(client, "hello", "en", "zh");
        // Removing ce.config.ini breaks the zh-to-en model, so OFFLINE_FIRST has to fall back to
        // the web.
        File config = new File(model("ce"), "ce.config.ini");
        byte[] saved = Files.readAllBytes(config.toPath());
        assertTrue(config.delete());
        client.setPriority(TranslateClient.Priority.OFFLINE_FIRST);
        int asked = TranslateWebServer.requests().size();

        TransResult result = Host.translate(client, "你好世界", "zh", "en");
        assertEquals(0, result.error_code);
        assertEquals("hello world", result.trans_result);
        // The first request after the count is the web translate call.
        assertEquals("trans", TranslateWebServer.requests().get(asked));

        // Once the model is whole again, the same direction starts the engine with it.
        Files.write(config.toPath(), saved);
        assertEquals("hello world", Host.translate(client, "你好世界", "zh", "en").trans_result);
        // Only one web request was made in total, so the second zh-to-en translation ran offline.
        assertEquals(asked + 1, TranslateWebServer.requests().size());
    }

    @Test
    public void directionWithoutModelFailsWithoutTheTranslateApp() throws Exception {
        // The jp direction has no model and no translate app to turn to, so the test expects this
        // error code.
        assertEquals(7340160, Host.translate(client, "こんにちは", "jp", "zh").error_code);
    }

    @Test
    public void detectsTheSourceLanguage() throws Exception {
        // With auto, the source language is detected from the text and reported in from.
        assertEquals("zh", Host.translate(client, "我爱你", "auto", "en").from);
        assertEquals("en", Host.translate(client, "I love you", "auto", "zh").from);
    }
}
