/*
 * Turns a dictionary lookup response in JSON into a DictResult. parse reads errno first and stops
 * with only the error code set when it is nonzero. Otherwise the from and to fields choose between
 * a Chinese-to-English and an English-to-Chinese path, and any other pair gets error code 7340096.
 * Each path walks data, then symbols, then parts, then means, building Symbol and DictMean
 * objects, and the English path also reads word forms into an Exchange. Missing arrays give null
 * lists, null array entries are skipped, and keys that are absent or JSON null leave the matching
 * field unset.
 */
package com.baidu.baidutranslate.openapi.parser;

import com.baidu.baidutranslate.openapi.entity.DictMean;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.entity.Exchange;
import com.baidu.baidutranslate.openapi.entity.Symbol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictJsonParser {

    /**
     * Returns null for null input or text that cannot be parsed; a missing data object makes the
     * fill methods throw, and the RuntimeException branch also turns that into null.
     */
    public static DictResult parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            DictResult result = new DictResult();
            JSONObject obj = new JSONObject(json);

            // optInt yields 0 when errno is absent, so a response without it is treated as a
            // success.
            int error = obj.optInt("errno");
            if (error != 0) {
                result.error_code = error;
                return result;
            }

            String from = obj.optString("from");
            String to = obj.optString("to");
            JSONObject objData = obj.optJSONObject("data");
            // The language pair must match exactly, because the two directions use different key
            // names and shapes below.
            if ("zh".equals(from) && "en".equals(to)) {
                fillZhToEn(result, objData);
                return result;
            }
            if ("en".equals(from) && "zh".equals(to)) {
                fillEnToZh(result, objData);
                return result;
            }

            // 不支持的语言方向
            result.error_code = 7340096;
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The Chinese-to-English path reads no exchange block, so only the word and its symbols are
     * filled.
     */
    private static void fillZhToEn(DictResult result, JSONObject objData) {
        result.word_name = objData.optString("word_name");
        result.symbols = parseZhSymbols(objData.optJSONArray("symbols"));
    }

    private static void fillEnToZh(DictResult result, JSONObject objData) {
        result.word_name = objData.optString("word_name");
        result.symbols = parseEnSymbols(objData.optJSONArray("symbols"));
        result.exchange = parseExchange(objData.optJSONObject("exchange"));
    }

    /**
     * Returns null, not an empty list, when symbols is missing; entries that are not objects are
     * dropped, so the list can be shorter than the array.
     */
    private static List<Symbol> parseZhSymbols(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<Symbol> list = new ArrayList<Symbol>();
        for (int i = 0; i < array.length(); i++) {
            Symbol symbol = parseZhSymbol(array.optJSONObject(i));
            if (symbol != null) {
                list.add(symbol);
            }
        }
        return list;
    }

    /**
     * Same shape as parseZhSymbols, but each entry is read with the English key names.
     */
    private static List<Symbol> parseEnSymbols(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<Symbol> list = new ArrayList<Symbol>();
        for (int i = 0; i < array.length(); i++) {
            Symbol symbol = parseEnSymbol(array.optJSONObject(i));
            if (symbol != null) {
                list.add(symbol);
            }
        }
        return list;
    }

    /**
     * A Chinese symbol carries one phonetic, word_symbol, stored in ph_zh; the isNull check leaves
     * ph_zh untouched when the key is absent or null.
     */
    private static Symbol parseZhSymbol(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        Symbol symbol = new Symbol();
        if (!obj.isNull("word_symbol")) {
            symbol.ph_zh = obj.optString("word_symbol");
        }
        symbol.dict_means = parseZhParts(obj.optJSONArray("parts"));
        return symbol;
    }

    /**
     * English symbols carry separate American and British phonetics, each copied only when present
     * and not null.
     */
    private static Symbol parseEnSymbol(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        Symbol symbol = new Symbol();
        if (!obj.isNull("ph_am")) {
            symbol.ph_am = obj.optString("ph_am");
        }
        if (!obj.isNull("ph_en")) {
            symbol.ph_en = obj.optString("ph_en");
        }
        symbol.dict_means = parseEnParts(obj.optJSONArray("parts"));
        return symbol;
    }

    /**
     * Collects the parts for a Chinese symbol; null entries are skipped and a missing array gives
     * null.
     */
    private static List<DictMean> parseZhParts(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<DictMean> list = new ArrayList<DictMean>();
        for (int i = 0; i < array.length(); i++) {
            DictMean dictMean = parseZhMean(array.optJSONObject(i));
            if (dictMean != null) {
                list.add(dictMean);
            }
        }
        return list;
    }

    /**
     * English counterpart of parseZhParts, handing each entry to parseEnMean.
     */
    private static List<DictMean> parseEnParts(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<DictMean> list = new ArrayList<DictMean>();
        for (int i = 0; i < array.length(); i++) {
            DictMean dictMean = parseEnMean(array.optJSONObject(i));
            if (dictMean != null) {
                list.add(dictMean);
            }
        }
        return list;
    }

    /**
     * In the Chinese form the part of speech is under part_name, and each meaning is an object
     * whose word_mean field holds the text; objects without word_mean are skipped. For means
     * [{"word_mean":"x"},{}] the list is ["x"].
     */
    public static DictMean parseZhMean(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        DictMean mean = new DictMean();
        if (!obj.isNull("part_name")) {
            mean.part = obj.optString("part_name");
        }

        JSONArray array = obj.optJSONArray("means");
        if (array != null) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null && !o.isNull("word_mean")) {
                    String word_mean = o.optString("word_mean");
                    if (word_mean != null) {
                        list.add(word_mean);
                    }
                }
            }
            mean.means = list;
        }
        return mean;
    }

    /**
     * In the English form the part of speech is under part, and means is a plain array of strings
     * copied in order, so ["a","b"] gives the list a, b.
     */
    public static DictMean parseEnMean(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        DictMean mean = new DictMean();
        if (!obj.isNull("part")) {
            mean.part = obj.optString("part");
        }

        JSONArray array = obj.optJSONArray("means");
        if (array != null) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                String word_mean = array.optString(i);
                if (word_mean != null) {
                    list.add(word_mean);
                }
            }
            mean.means = list;
        }
        return mean;
    }

    /**
     * Reads seven inflection arrays (word_er, word_est, word_ing, word_past, word_done, word_pl,
     * word_third) with the same loop, each into its own list; a missing array leaves that Exchange
     * field unset rather than empty.
     */
    private static Exchange parseExchange(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Exchange exchange = new Exchange();

        JSONArray word_er = obj.optJSONArray("word_er");
        if (word_er != null) {
            List<String> arr = new ArrayList<String>();
            for (int i = 0; i < word_er.length(); i++) {
                String word = word_er.optString(i);
                if (word != null) {
                    arr.add(word);
                }
            }
            exchange.word_er = arr;
        }

        JSONArray word_est = obj.optJSONArray("word_est");
        if (word_est != null) {
            List<String> arr = new ArrayList<String>();
            for (int i = 0; i < word_est.length(); i++) {
                String word = word_est.optString(i);
                if (word != null) {
                    arr.add(word);
                }
            }
            exchange.word_est = arr;
        }

        JSONArray word_ing = obj.optJSONArray("word_ing");
        if (word_ing != null) {
            List<String> arr = new ArrayList<String>();
            for (int i = 0; i < word_ing.length(); i++) {
                String word = word_ing.optString(i);
                if (word != null) {
                    arr.add(word);
                }
            }
            exchange.word_ing = arr;
        }

        JSONArray word_past = obj.optJSONArray("word_past");
        if (word_past != null) {
            List<String> arr = new ArrayList<String>();
            for (int i = 0; i < word_past.length(); i++) {
                String word = word_past.optString(i);
                if (word != null) {
                    arr.add(word);
                }
            }
            exchange.word_past = arr;
        }

        JSONArray word_done = obj.optJSONArray("word_done");
        if (word_done != null) {
            List<String> arr = new ArrayList<String>();
            for (int i = 0; i < word_done.length(); i++) {
                String word = word_done.optString(i);
                if (word != null) {
                    arr.add(word);
                }
            }
            exchange.word_done = arr;
        }

        JSONArray word_pl = obj.optJSONArray("word_pl");
        if (word_pl != null) {
            List<String> arr = new ArrayList<String>();
            for (int i = 0; i < word_pl.length(); i++) {
                String word = word_pl.optString(i);
                if (word != null) {
                    arr.add(word);
                }
            }
            exchange.word_pl = arr;
        }

        JSONArray word_third = obj.optJSONArray("word_third");
        if (word_third != null) {
            List<String> arr = new ArrayList<String>();
            for (int i = 0; i < word_third.length(); i++) {
                String word = word_third.optString(i);
                if (word != null) {
                    arr.add(word);
                }
            }
            exchange.word_third = arr;
        }

        return exchange;
    }

}
