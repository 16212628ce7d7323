/*
 * Covers online translate and dictionary lookups against the stub web server with no translate app
 * installed. It tests normal answers, the no-network case, errors from the service, unreadable
 * answers, and dropping requests on destroy. Results are collected through callbacks, and each
 * wait runs the main looper until one arrives.
 */
package com.baidu.baidutranslate.openapi;

import static com.baidu.baidutranslate.openapi.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidutranslate.openapi.entity.DictMean;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.entity.Symbol;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TranslateWebServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTranslateTest {

    private final List<TransResult> results = new ArrayList<>();
    private final List<DictResult> dicts = new ArrayList<>();
    private TranslateClient client;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        client = Host.client();
    }

    /**
     * Returns the first dictionary result; the list is never cleared, so a test should call this
     * once.
     */
    private DictResult dict(String q, String from, String to) throws InterruptedException {
        client.dict(q, from, to, dicts::add);
        idleUntil(() -> !dicts.isEmpty());
        return dicts.get(0);
    }

    @Test
    public void translatesThroughTheWebService() throws Exception {
        // Surrounding spaces are trimmed, so the query echoed back is hello world.
        TransResult result = Host.translate(client, "  hello world ", "en", "zh");
        assertEquals(0, result.error_code);
        assertEquals("hello world", result.query);
        assertEquals("你好 世界", result.trans_result);
    }

    @Test
    public void networkOnlyWithoutNetworkGivesNoNetworkError() throws Exception {
        Host.noNetwork();
        client.setPriority(TranslateClient.Priority.NETWORK_ONLY);
        TransResult result = Host.translate(client, "hello", "en", "zh");
        // Under NETWORK_ONLY with no network, the client answers with its own error code and
        // message.
        assertEquals(7340034, result.error_code);
        assertEquals("网络不可用", result.error_msg);
    }

    @Test
    public void serviceErrorsPassThroughAndUnreadableAnswersFail() throws Exception {
        TransResult error = Host.translate(client, "hello", "en", "xx");
        // An error from the service keeps its code and message, here 58001 for an unknown target.
        assertEquals(58001, error.error_code);
        assertEquals("INVALID LANGUAGE DIRECTION", error.error_msg);

        HttpServer server = TranslateWebServer.start();
        // An HTML page with status 200 cannot be read as a result, so the client reports its own
        // request-failed error.
        server.createContext("/openapi", exchange -> {
            byte[] page = "<html>gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        try {
            TransResult failed = Host.translate(client, "hello", "en", "zh");
            assertEquals(7340036, failed.error_code);
            assertEquals("在线翻译请求失败", failed.error_msg);
        } finally {
            // The context is removed even when an assertion fails, so the HTML handler does not
            // outlive the test.
            server.removeContext("/openapi");
        }
    }

    @Test
    public void dictEnToZhGivesPhoneticsPartsAndExchange() throws Exception {
        DictResult result = dict("hello", "en", "zh");
        assertEquals(0, result.error_code);
        Symbol symbol = result.symbols.get(0);
        assertEquals("həˈloʊ", symbol.ph_am);
        assertEquals("həˈləʊ", symbol.ph_en);
        // The second meaning group is the noun group, with its meanings kept in order.
        DictMean mean = symbol.dict_means.get(1);
        assertEquals("n.", mean.part);
        assertEquals(Arrays.asList("招呼", "问候"), mean.means);
        assertEquals(Arrays.asList("hellos"), result.exchange.word_pl);
    }

    @Test
    public void dictZhToEnGivesPartNamesAndWordMeans() throws Exception {
        DictResult result = dict("书", "zh", "en");
        Symbol symbol = result.symbols.get(0);
        // Chinese to English gives pinyin in ph_zh and the Chinese name of the part of speech.
        assertEquals("shū", symbol.ph_zh);
        assertEquals("名词", symbol.dict_means.get(0).part);
        assertEquals(Arrays.asList("book", "letter"), symbol.dict_means.get(0).means);
    }

    @Test
    public void dictOfAnotherDirectionIsUnsupported() throws Exception {
        // The en to jp direction gets the same unsupported-direction code that the dictionary
        // parser gives in ResultJsonTest.
        assertEquals(7340096, dict("hello", "en", "jp").error_code);
    }

    @Test
    public void dictWithoutNetworkGivesNoNetworkError() throws Exception {
        Host.noNetwork();
        DictResult result = dict("hello", "en", "zh");
        assertEquals(7340034, result.error_code);
        assertEquals("网络不可用", result.error_msg);
    }

    @Test
    public void destroyDropsPendingRequests() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer server = TranslateWebServer.start();
        // The handler blocks until released, so the translate request is still pending when
        // onDestroy runs.
        server.createContext("/openapi", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        try {
            client.translate("hello", "en", "zh", results::add);
            client.onDestroy();
        } finally {
            release.countDown();
            server.removeContext("/openapi");
        }
        // After the answer is released, a second of looper time passes, and no result may reach
        // the callback.
        Host.idleFor(1000);
        assertTrue(results.isEmpty());
    }
}
