/*
 * Builds TransResult objects in three ways: from server JSON, from an error code, and back into
 * JSON. errorResult pairs a code with the message ErrorMessages gives for it. toJson writes either
 * the error fields or trans_result, next to from, to and query. parseTransResult joins a segmented
 * trans_result array into single newline-separated strings.
 */
package com.baidu.baidutranslate.openapi.result;

import android.text.TextUtils;

import com.baidu.baidutranslate.openapi.util.ErrorMessages;
import com.baidu.baidutranslate.openapi.entity.TransResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译结果编码，解码器<br/>
 * 
 * <p>编码器可将{@link TransResult}转为json字符串
 * 解码器可将json字符串转为{@link TransResult}
 * 
 *
 */
public final class TransResultCodec {

    /**
     * 创建一个TransResult表示错误信息
     * 
     * @param error_code 错误代码
     * @return 一个TransResult对象，包含错误代码和错误信息
     */
    public static TransResult errorResult(int error_code) {
        TransResult result = new TransResult();
        result.error_code = error_code;
        // The message is filled in when the result is created, so it carries text even when no
        // server body was received.
        result.error_msg = ErrorMessages.getMessage(error_code);
        return result;
    }

    /**
     * 将TransResult对象转为jsonString
     * 
     * @param result TransResult对象
     * @return jsonString
     */
    public static String toJson(TransResult result) {
        // A null result gives null, not an empty JSON object.
        if (result == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset from, to, query or
            // trans_result fields are left out of the output rather than written as null.
            jsonObject.put("from", result.from);
            jsonObject.put("to", result.to);
            jsonObject.put("query", result.query);
            
            if (result.error_code != 0) { // 有错误，输出错误代码
                jsonObject.put("error_code", result.error_code);
                // This writes the looked-up message back into the caller's TransResult, so toJson
                // changes its argument whenever error_msg was empty.
                if (TextUtils.isEmpty(result.error_msg)) {
                    result.error_msg = ErrorMessages.getMessage(result.error_code); // 提供一个错误信息
                }
                jsonObject.put("error_msg", result.error_msg);
            } else { // 无错误
                // trans_result is written only when error_code is 0, so the output carries either
                // the error fields or the translation, never both.
                jsonObject.put("trans_result", result.trans_result);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 将翻译结果（jsonString格式）转为{@link TransResult}<p>
     * 请使用 {@link TransResult#trans_result} 来获取翻译文本。
     * 
     * @param json 服务端通信返回的jsonString结果
     * @return 一个{@link TransResult}结果
     */
    public static TransResult parseTransResult(String json) {
        // Null input returns null, which OnlineTranslator treats as a parse failure.
        if (json == null) {
            return null;
        }

        try {
            // 创建对应的JsonObject
            TransResult result = new TransResult();

            JSONObject jsonObject = new JSONObject(json);

            // 判断是否有error
            int error_code = jsonObject.optInt("error_code");

            if (error_code != 0) { // 有错误，输出错误代码
                result.error_code = error_code;
                result.error_msg = jsonObject.optString("error_msg");
                result.from = jsonObject.optString("from");
                result.to = jsonObject.optString("to");
                result.query = jsonObject.optString("query");
            } else { // 无错误
                result.from = jsonObject.optString("from");
                result.to = jsonObject.optString("to");
                JSONArray trans_array = jsonObject.optJSONArray("trans_result");
                // Segments are joined with newlines by position:
                // [{src:"a",dst:"b"},{src:"c",dst:"d"}] yields query "a\nc" and trans_result
                // "b\nd". The separator depends only on i, so if the first element is not an
                // object, the output starts with a newline.
                if (null != trans_array) { // 为一个JSONArray {src:"src", dst:"dst"},...
                    StringBuilder src = new StringBuilder();
                    StringBuilder dst = new StringBuilder();
                    int segs = trans_array.length();
                    for (int i = 0; i < segs; i++) {
                        JSONObject jo = trans_array.optJSONObject(i);
                        if (jo != null) {
                            if (i != 0) {
                                src.append("\n");
                                dst.append("\n");
                            }
                            src.append(jo.optString("src"));
                            dst.append(jo.optString("dst"));
                        }
                    }
                    result.query = src.toString();
                    result.trans_result = dst.toString();
                } else {
                    // When trans_result is not an array, query and trans_result are both read as
                    // plain strings from the top level.
                    result.query = jsonObject.optString("query");
                    result.trans_result = jsonObject.optString("trans_result");
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
