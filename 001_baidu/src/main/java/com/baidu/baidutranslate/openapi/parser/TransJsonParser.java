/*
 * Converts translation results between TransResult objects and JSON text. parseResult reads a
 * service response: either an error with code and message, or a trans_result array whose src and
 * dst pairs are joined line by line into query and trans_result. toJson writes a TransResult back
 * out with trans_result as a flat string, which parseResult reads through its fallback branch.
 * createErrorResult and toJson both take the message for a code from ErrorMessages.
 */
package com.baidu.baidutranslate.openapi.parser;

import android.text.TextUtils;

import com.baidu.baidutranslate.openapi.util.ErrorMessages;
import com.baidu.baidutranslate.openapi.entity.TransResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译结果的json解析类
 */
public class TransJsonParser {

    /**
     * Builds a result carrying only an error code and its message from ErrorMessages.
     */
    public static TransResult createErrorResult(int errCode) {
        TransResult result = new TransResult();
        result.error_code = errCode;
        result.error_msg = ErrorMessages.getMessage(errCode);
        return result;
    }

    /**
     * 把翻译结果转换为json字符串
     */
    public static String toJson(TransResult result) {
        if (result == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("from", result.from);
            json.put("to", result.to);
            json.put("query", result.query);
            // Errors and translations exclude each other in the output: a nonzero code writes
            // error_code and error_msg and omits trans_result.
            if (result.error_code != 0) {
                json.put("error_code", result.error_code);
                // The message is written back into the passed result, so the caller's object
                // changes.
                if (TextUtils.isEmpty(result.error_msg)) {
                    // 仅允许成员变量error_msg为空值时,替换其值为对应错误码的说明
                    result.error_msg = ErrorMessages.getMessage(result.error_code);
                }
                json.put("error_msg", result.error_msg);
            } else {
                json.put("trans_result", result.trans_result);
            }
        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned as text.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 解析翻译结果
     */
    public static TransResult parseResult(String jsonResp) {
        if (jsonResp == null) {
            return null;
        }

        try {
            TransResult result = new TransResult();
            JSONObject json = new JSONObject(jsonResp);
            // optInt returns 0 when error_code is absent, so only an explicit nonzero code takes
            // the error branch.
            int error_code = json.optInt("error_code");
            if (error_code != 0) {
                result.error_code = error_code;
                result.error_msg = json.optString("error_msg");
                result.from = json.optString("from");
                result.to = json.optString("to");
                result.query = json.optString("query");
                return result;
            }

            result.from = json.optString("from");
            result.to = json.optString("to");
            JSONArray transResultJson = json.optJSONArray("trans_result");
            if (transResultJson != null) {
                StringBuilder query = new StringBuilder();
                StringBuilder trans_result = new StringBuilder();
                // Each array element holds one source line and its translation; for [{src a, dst
                // b},{src c, dst d}] query becomes "a\nc" and trans_result becomes "b\nd".
                for (int i = 0; i < transResultJson.length(); i++) {
                    JSONObject trans = transResultJson.optJSONObject(i);
                    if (trans != null) {
                        if (i != 0) {
                            trans_result.append('\n');
                            query.append('\n');
                        }
                        query.append(trans.optString("src"));
                        trans_result.append(trans.optString("dst"));
                    }
                }
                result.query = query.toString();
                result.trans_result = trans_result.toString();
            } else {
                // Without an array, both fields are read as plain strings, the shape toJson
                // writes.
                result.query = json.optString("query");
                result.trans_result = json.optString("trans_result");
            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON yields null, as does null input.
        return null;
    }
}
