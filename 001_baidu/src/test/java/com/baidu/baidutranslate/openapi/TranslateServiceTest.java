package com.baidu.baidutranslate.openapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.baidu.baidutranslate.openapi.entity.TransResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TranslateAppService;

@RunWith(RobolectricTestRunner.class)
public class TranslateServiceTest {

    private TranslateClient client;

    @Before
    public void setUp() {
        shadowOf(Host.app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(Host.SERVICE_ACTION).setPackage("com.baidu.baidutranslate"),
                new ComponentName("com.baidu.baidutranslate", "TranslateService"), new TranslateAppService());
        client = Host.boundClient();
        shadowOf(Looper.getMainLooper()).idle();
        client.setPriority(TranslateClient.Priority.OFFLINE_ONLY);
    }

    @Test
    public void directionWithoutOfflineModelGoesToTheTranslateApp() throws Exception {
        Host.mountStorage(1L << 30);
        TransResult result = Host.translate(client, "こんにちは世界", "jp", "zh");
        assertEquals(0, result.error_code);
        assertEquals("こんにちは世界", result.query);
        assertEquals("你好 世界", result.trans_result);
    }

    @Test
    public void detectedDirectionWithoutItsModelGoesToTheTranslateApp() throws Exception {
        Host.mountStorage(1L << 30);
        Host.addModelAssets();
        TransResult result = Host.translate(client, "我爱你", "auto", "jp");
        assertEquals(0, result.error_code);
        assertEquals("jp", result.to);
        assertEquals("jp", Host.translate(client, "私はあなたを愛しています", "auto", "zh").from);
        assertEquals("kor", Host.translate(client, "나는 당신을 사랑합니다", "auto", "zh").from);
    }

    @Test
    public void unmountedStorageFails() throws Exception {
        TransResult result = Host.translate(client, "こんにちは", "jp", "zh");
        assertEquals(7340040, result.error_code);
        assertEquals("存储卡未挂载", result.error_msg);
    }

    @Test
    public void fullStorageFails() throws Exception {
        Host.mountStorage(0);
        TransResult result = Host.translate(client, "こんにちは", "jp", "zh");
        assertEquals(7340048, result.error_code);
        assertEquals("存储空间不足", result.error_msg);
    }
}
