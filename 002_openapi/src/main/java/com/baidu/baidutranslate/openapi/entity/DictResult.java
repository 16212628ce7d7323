/*
 * DictResult holds a dictionary lookup result and turns it into a JSON string. toJSONString always
 * writes "errno". On error it adds only "error_msg"; on success it adds "from", "to" and a "data"
 * object built by buildDataJSON. buildDataJSON walks each Symbol and its DictMean list, copying
 * word_name, pronunciations, parts and meanings.
 */
package com.baidu.baidutranslate.openapi.entity;

import android.text.TextUtils;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 查词结果
 * </p>
 */
public class DictResult implements NoProguard {
    
    /** 错误码，无错误时为0 */
    public int error_code;
    
    /** 错误原因 */
    public String error_msg;

    /** 基本释义 */
    public List<Symbol> symbols;

    /**
     * Neither toJSONString nor buildDataJSON writes this field, so it never appears in the JSON
     * output.
     */
    public Exchange exchange;

    /** 查询原始语言, 详见{@link Language} */
    public String from;
    
    /** 查询目标语言, 详见{@link Language} */
    public String to;

    /** 查询关键词 */
    public String word_name;

    /**
     * 将DictResult对象转成JSON字符串
     *
     * @return JSON字符串
     */
    public String toJSONString() {
        try {
            JSONObject json = new JSONObject();

            json.put("errno", error_code);

            // With a nonzero error_code the from, to and data keys are left out, so readers must
            // check errno first.
            if (error_code != 0) {
                json.put("error_msg", error_msg);
            } else {
                json.put("from", from);
                json.put("to", to);
                JSONObject dataJson = buildDataJSON();
                // A null here comes from a JSONException inside buildDataJSON; the "data" key is
                // then dropped instead of the whole string failing.
                if (dataJson != null) {
                    json.put("data", dataJson);
                }
            }

            return json.toString();
        } catch (Exception exception) {
        }
        // Reached only when building the JSON threw; the caller then gets an empty object with no
        // errno.
        return "{}";
    }

    private JSONObject buildDataJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("word_name", word_name);

            if (symbols != null) {
                JSONArray symbolsJson = new JSONArray();

                Symbol symbol;
                JSONObject symbolJson;
                for (int i = 0; i < symbols.size(); i++) {
                    symbolJson = new JSONObject();
                    symbol = symbols.get(i);

                    // Null or empty pronunciations are skipped, so a symbol with none of them and
                    // null dict_means serializes as {}.
                    if (!TextUtils.isEmpty(symbol.ph_am)) {
                        symbolJson.put("ph_am", symbol.ph_am);
                    }

                    if (!TextUtils.isEmpty(symbol.ph_en)) {
                        symbolJson.put("ph_en", symbol.ph_en);
                    }

                    if (!TextUtils.isEmpty(symbol.ph_zh)) {
                        symbolJson.put("ph_zh", symbol.ph_zh);
                    }

                    List<DictMean> dictMeanList = symbol.dict_means;
                    if (dictMeanList != null) {
                        JSONArray dictMeanJson = new JSONArray();
                        JSONObject jsonObject;
                        JSONArray meansJSON;
                        DictMean dictMean;
                        for (int j = 0; j < dictMeanList.size(); j++) {
                            jsonObject = new JSONObject();
                            dictMean = dictMeanList.get(j);
                            if (!TextUtils.isEmpty(dictMean.part)) {
                                jsonObject.put("part", dictMean.part);
                            }
                            // A null means list counts as zero, so the output holds "means": []
                            // rather than no key.
                            int meansLength = dictMean.means == null ? 0 : dictMean.means.size();

                            meansJSON = new JSONArray();
                            for (int k = 0; k < meansLength; k++) {
                                meansJSON.put(dictMean.means.get(k));
                            }
                            jsonObject.put("means", meansJSON);

                            dictMeanJson.put(jsonObject);
                        }
                        // The output key is "parts", not the field name dict_means.
                        symbolJson.put("parts", dictMeanJson);
                    }
                    symbolsJson.put(symbolJson);
                }
                json.put("symbols", symbolsJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // This null tells toJSONString to omit "data".
            return null;
        }

        return json;
    }
}
