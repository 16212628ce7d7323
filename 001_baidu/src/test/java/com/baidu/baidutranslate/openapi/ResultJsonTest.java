/*
 * Tests the JSON parsers on their own: translate results that round-trip and join segments, error
 * results that take their messages from their codes, and dictionary JSON mapped into symbols,
 * meaning groups and word forms and then written back.
 */
package com.baidu.baidutranslate.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.baidutranslate.openapi.entity.DictMean;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.entity.Symbol;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.baidu.baidutranslate.openapi.parser.DictJsonParser;
import com.baidu.baidutranslate.openapi.parser.TransJsonParser;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultJsonTest {

    @Test
    public void transResultRoundTripsAndJoinsSegments() {
        TransResult result = new TransResult();
        result.from = "en";
        result.to = "zh";
        result.query = "hello\nworld";
        result.trans_result = "你好\n世界";
        // Converting to JSON and parsing back keeps from, query and the result, newlines included.
        TransResult back = TransJsonParser.parseResult(TransJsonParser.toJson(result));
        assertEquals("en", back.from);
        assertEquals("hello\nworld", back.query);
        assertEquals("你好\n世界", back.trans_result);

        // A trans_result array of src/dst pairs is joined with newlines, so two segments give
        // hello\nworld and 你好\n世界.
        TransResult segments = TransJsonParser.parseResult("{\"from\":\"en\",\"to\":\"zh\",\"trans_result\":"
                + "[{\"src\":\"hello\",\"dst\":\"你好\"},{\"src\":\"world\",\"dst\":\"世界\"}]}");
        assertEquals("hello\nworld", segments.query);
        assertEquals("你好\n世界", segments.trans_result);
    }

    @Test
    public void errorResultCarriesMessageOfItsCode() {
        // The message comes from the code alone and survives the round trip; 7340288 gives 离线翻译失败.
        TransResult error = TransJsonParser.parseResult(TransJsonParser.toJson(TransJsonParser.createErrorResult(7340288)));
        assertEquals(7340288, error.error_code);
        assertEquals("离线翻译失败", error.error_msg);
    }

    @Test
    public void dictEnToZhKeepsPhoneticsPartsAndExchange() throws Exception {
        // Each symbol's parts array becomes dict_means, keeping part and means, and exchange lists
        // such as word_er become fields of the same name.
        DictResult result = DictJsonParser.parse("{\"errno\":0,\"from\":\"en\",\"to\":\"zh\",\"data\":{\"word_name\":\"good\","
                + "\"symbols\":[{\"ph_am\":\"ɡʊd\",\"ph_en\":\"ɡʊd\",\"parts\":[{\"part\":\"adj.\",\"means\":[\"好的\",\"优秀的\"]}]}],"
                + "\"exchange\":{\"word_er\":[\"better\"],\"word_est\":[\"best\"]}}}");
        assertEquals("good", result.word_name);
        Symbol symbol = result.symbols.get(0);
        assertEquals("ɡʊd", symbol.ph_am);
        DictMean mean = symbol.dict_means.get(0);
        assertEquals("adj.", mean.part);
        assertEquals(Arrays.asList("好的", "优秀的"), mean.means);
        assertEquals(Arrays.asList("better"), result.exchange.word_er);
        assertEquals(Arrays.asList("best"), result.exchange.word_est);

        result.from = "en";
        result.to = "zh";
        // Writing back nests parts under data.symbols again, in the same shape as the input.
        JSONObject json = new JSONObject(result.toJSONString());
        JSONObject part = json.getJSONObject("data").getJSONArray("symbols").getJSONObject(0).getJSONArray("parts").getJSONObject(0);
        assertEquals("adj.", part.getString("part"));
        assertEquals("优秀的", part.getJSONArray("means").getString(1));
    }

    @Test
    public void dictErrorsAndUnsupportedDirections() {
        // errno 0 with an unsupported target still yields 7340096, a nonzero errno becomes the
        // error code, and text that is not JSON gives null rather than an error result.
        assertEquals(7340096, DictJsonParser.parse("{\"errno\":0,\"from\":\"en\",\"to\":\"jp\",\"data\":{}}").error_code);
        assertEquals(1001, DictJsonParser.parse("{\"errno\":1001,\"error_msg\":\"NO RESULT\"}").error_code);
        assertNull(DictJsonParser.parse("not json"));
    }
}
