/*
 * Converts the JSON body of a dictionary lookup into a DictResult. It returns null when the text
 * is null, is not JSON, or is shaped so that reading it throws. parseDictResult first looks for an
 * error code, then picks a parser by the from/to pair. A zh to en reply goes through
 * parseZhEnSymbols, parseParts and parseMean. An en to zh reply goes through parseEnZhSymbols,
 * parseEnParts and parseEnMean, plus parseExchange for word forms. The helpers share one pattern:
 * a null JSON input gives a null output rather than an empty one, and each call builds new lists.
 */
package com.baidu.baidutranslate.openapi.result;

import com.baidu.baidutranslate.openapi.entity.DictMean;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.entity.Exchange;
import com.baidu.baidutranslate.openapi.entity.Symbol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查词结果解析器<br/>
 * 
 */
public final class DictParser {

    /**
     * 将http请求返回的JSONString结果转为DictResult对象<br/>
     * 请使用{@link DictResult#symbols}来取出查词结果列表
     * 
     * @param json JSONString
     * @return 如果转换失败，返回null
     */
    public static DictResult parseDictResult(String json) {
        // A null body returns null, which OnlineTranslator reports as a dictionary parse error.
        if (json == null) {
            return null;
        }
        try {
            DictResult dictResult = new DictResult();
            // A body that is not a JSON object throws JSONException here and ends in a null
            // return.
            JSONObject jsonObject = new JSONObject(json);

            // optInt gives 0 for a missing or non-numeric key, so 0 is the only value read as no
            // error for both fields.
            int errno = jsonObject.optInt("errno");
            int error_code = jsonObject.optInt("error_code");
            String error_msg = jsonObject.optString("error_msg");

            // error_code wins over errno. Error_code 0 with errno 5 yields error_code 5, while
            // error_code 3 with errno 5 yields 3. Both branches take the message from the same
            // error_msg key and leave from, to and symbols unset.
            if (error_code != 0) { // 结果中存在error_code
                dictResult.error_code = error_code;
                dictResult.error_msg = error_msg;
            } else if (errno != 0) { //结果中存在errno
                dictResult.error_code = errno;
                dictResult.error_msg = error_msg;
            } else {// 没有error_code，为成功返回
                // optString gives an empty string for a missing key, so a reply with no language
                // pair falls to the unsupported-language branch below.
                String from = jsonObject.optString("from");
                String to = jsonObject.optString("to");

                dictResult.from = from;
                dictResult.to = to;

                // data is not checked for null. If it is missing in a zh-en or en-zh reply, the
                // optString call below throws NullPointerException, and the RuntimeException catch
                // turns that into a null return.
                JSONObject data = jsonObject.optJSONObject("data");

                // Only these two exact pairs are parsed; for example, from "en" to "ja" lands in
                // the last branch.
                if ("zh".equals(from) && "en".equals(to)) { // 中文查英文
                    dictResult.word_name = data.optString("word_name");
                    JSONArray symbols = data.optJSONArray("symbols");
                    dictResult.symbols = parseZhEnSymbols(symbols);
                } else if ("en".equals(from) && "zh".equals(to)) { // 英文查中文
                    dictResult.word_name = data.optString("word_name");
                    JSONArray symbols = data.optJSONArray("symbols");
                    dictResult.symbols = parseEnZhSymbols(symbols);
                    // Word forms are read only for en to zh, so a zh to en result leaves exchange
                    // null.
                    dictResult.exchange = parseExchange(data.optJSONObject("exchange"));
                } else {// 其他语言
                    // This error result keeps the from and to already set but gets no error_msg,
                    // unlike results built by DictErrors.create.
                    dictResult.error_code = 7348224;
                    return dictResult;
                }

            }

            return dictResult;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 中转英结果解析，返回一个Symbol列表
    private static List<Symbol> parseZhEnSymbols(JSONArray jsonArray) {
        // A missing symbols array gives a null list, not an empty one, so callers must check
        // symbols for null.
        if (jsonArray == null) {
            return null;
        } else {
            List<Symbol> symbolList = new ArrayList<Symbol>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Symbol symbol = null;
                if (jsonObject != null) {
                    symbol = new Symbol();
                    // isNull is true both for a missing key and for a JSON null. So ph_zh is used
                    // when present, and word_symbol is only a fallback; if both are absent, ph_zh
                    // stays unset.
                    boolean isNull = jsonObject.isNull("ph_zh");
                    if (!isNull) {
                        symbol.ph_zh = jsonObject.optString("ph_zh");
                    } else {
                        isNull = jsonObject.isNull("word_symbol");
                        if (!isNull) {
                            symbol.ph_zh = jsonObject.optString("word_symbol");
                        }
                    }
                    // Each symbol's meanings go through parseParts, which accepts both the part
                    // and part_name keys.
                    symbol.dict_means = parseParts(jsonObject.optJSONArray("parts"));
                }
                if (symbol != null) {
                    symbolList.add(symbol);
                }
            }
            return symbolList;
        }
    }

    // 英转中结果解析，返回一个Symbol列表
    private static List<Symbol> parseEnZhSymbols(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        } else {
            List<Symbol> symbolList = new ArrayList<Symbol>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Symbol symbol = null;
                if (jsonObject != null) {
                    symbol = new Symbol();
                    // ph_am and ph_en are read independently, unlike the zh-en branch where one
                    // key stands in for another; either may stay unset.
                    boolean isNull = jsonObject.isNull("ph_am");
                    if (!isNull) {
                        symbol.ph_am = jsonObject.optString("ph_am");
                    }
                    isNull = jsonObject.isNull("ph_en");
                    if (!isNull) {
                        symbol.ph_en = jsonObject.optString("ph_en");
                    }
                    // English parts go through parseEnParts, whose means entries are read as plain
                    // strings rather than objects.
                    symbol.dict_means = parseEnParts(jsonObject.optJSONArray("parts"));
                }
                if (symbol != null) {
                    symbolList.add(symbol);
                }
            }
            return symbolList;
        }
    }

    // 中转英结果解析，返回一个DictMean列表
    private static List<DictMean> parseParts(JSONArray partsJsonArray) {
        if (partsJsonArray == null) {
            return null;
        } else {
            List<DictMean> meanList = new ArrayList<DictMean>();
            // Entries that are not JSON objects get null from parseMean and are dropped, so the
            // list can be shorter than the array.
            for (int i = 0; i < partsJsonArray.length(); i++) {
                DictMean dictMean = parseMean(partsJsonArray.optJSONObject(i));
                if (dictMean != null) {
                    meanList.add(dictMean);
                }
            }
            return meanList;
        }
    }

    // 英转中结果解析，返回一个DictMean列表
    private static List<DictMean> parseEnParts(JSONArray partsJsonArray) {
        if (partsJsonArray == null) {
            return null;
        } else {
            List<DictMean> meanList = new ArrayList<DictMean>();
            for (int i = 0; i < partsJsonArray.length(); i++) {
                DictMean dictMean = parseEnMean(partsJsonArray.optJSONObject(i));
                if (dictMean != null) {
                    meanList.add(dictMean);
                }
            }
            return meanList;
        }
    }

    // 中转英结果解析，返回一个DictMean
    private static DictMean parseMean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            DictMean dictMean = new DictMean();
            // part takes priority; part_name is used only when part is missing or JSON null.
            boolean isNull = jsonObject.isNull("part");
            if (!isNull) {
                dictMean.part = jsonObject.optString("part");
            } else {
                isNull = jsonObject.isNull("part_name");
                if (!isNull) {
                    dictMean.part = jsonObject.optString("part_name");
                }
            }
            // A missing means array leaves dictMean.means null rather than an empty list.
            JSONArray meansJsonArray = jsonObject.optJSONArray("means");
            if (meansJsonArray != null) {
                List<String> meansList = new ArrayList<String>();
                for (int i = 0; i < meansJsonArray.length(); i++) {
                    // An entry may be an object with a word_mean field or a bare value. An object
                    // without word_mean adds nothing, while a bare value is read through
                    // optString.
                    JSONObject m = meansJsonArray.optJSONObject(i);
                    if (m != null) {
                        isNull = m.isNull("word_mean");
                        if (!isNull) {
                            String means = m.optString("word_mean");
                            if (means != null) {
                                meansList.add(means);
                            }
                        }
                    } else {
                        String means = meansJsonArray.optString(i);
                        if (means != null) {
                            meansList.add(means);
                        }
                    }
                }
                dictMean.means = meansList;
            }
            return dictMean;
        }
    }

    // 英转中结果解析，返回一个DictMean
    private static DictMean parseEnMean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            DictMean dictMean = new DictMean();
            // The English branch has no part_name fallback, so part stays unset when the part key
            // is absent.
            boolean isNull = jsonObject.isNull("part");
            if (!isNull) {
                dictMean.part = jsonObject.optString("part");
            }
            JSONArray meansJsonArray = jsonObject.optJSONArray("means");
            if (meansJsonArray != null) {
                List<String> meansList = new ArrayList<String>();
                for (int i = 0; i < meansJsonArray.length(); i++) {
                    // Every element is read through optString, so a non-string element is stored
                    // in its string form instead of being skipped.
                    String means = meansJsonArray.optString(i);
                    if (means != null) {
                        meansList.add(means);
                    }
                }
                dictMean.means = meansList;
            }
            return dictMean;
        }
    }

    // 英转中结果解析，返回一个exchange
    private static Exchange parseExchange(JSONObject jsonObject) {
        // A missing exchange object leaves DictResult.exchange null.
        if (jsonObject == null) {
            return null;
        } else {
            Exchange exchange = new Exchange();
            // All seven word-form keys are handled the same way. A missing array leaves that field
            // null, and a present one becomes a new list of its elements as strings, in array
            // order.
            JSONArray jsonArray = jsonObject.optJSONArray("word_er");
            if (jsonArray != null) {
                List<String> er = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String word = jsonArray.optString(i);
                    if (word != null) {
                        er.add(word);
                    }
                }
                exchange.word_er = er;
            }
            jsonArray = jsonObject.optJSONArray("word_est");
            if (jsonArray != null) {
                List<String> est = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String word = jsonArray.optString(i);
                    if (word != null) {
                        est.add(word);
                    }
                }
                exchange.word_est = est;
            }
            jsonArray = jsonObject.optJSONArray("word_ing");
            if (jsonArray != null) {
                List<String> ing = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String word = jsonArray.optString(i);
                    if (word != null) {
                        ing.add(word);
                    }
                }
                exchange.word_ing = ing;
            }
            jsonArray = jsonObject.optJSONArray("word_past");
            if (jsonArray != null) {
                List<String> past = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String word = jsonArray.optString(i);
                    if (word != null) {
                        past.add(word);
                    }
                }
                exchange.word_past = past;
            }
            jsonArray = jsonObject.optJSONArray("word_done");
            if (jsonArray != null) {
                List<String> done = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String word = jsonArray.optString(i);
                    if (word != null) {
                        done.add(word);
                    }
                }
                exchange.word_done = done;
            }
            jsonArray = jsonObject.optJSONArray("word_pl");
            if (jsonArray != null) {
                List<String> pl = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String word = jsonArray.optString(i);
                    if (word != null) {
                        pl.add(word);
                    }
                }
                exchange.word_pl = pl;
            }
            jsonArray = jsonObject.optJSONArray("word_third");
            if (jsonArray != null) {
                List<String> third = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String word = jsonArray.optString(i);
                    if (word != null) {
                        third.add(word);
                    }
                }
                exchange.word_third = third;
            }
            return exchange;
        }
    }
}
