/*
 * Stand-in part shared by the translation web service stand-in (TranslateWebServer) and the translate app's
 * service stand-in (TranslateAppService): word-by-word translation with the word list stubs/data/words.txt,
 * one column a language. Longest match first; unknown words stay as they are; translations are joined by spaces.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WordTranslator {

    private static List<String> languages;
    private static final List<String[]> rows = new ArrayList<>();

    private WordTranslator() {
    }

    static File dataDir() {
        return new File(System.getProperty("stubs.dir", "../stubs"));
    }

    private static synchronized void load() {
        if (languages != null) {
            return;
        }
        try {
            List<String> lines = Files.readAllLines(new File(dataDir(), "data/words.txt").toPath(), StandardCharsets.UTF_8);
            for (String line : lines.subList(1, lines.size())) {
                rows.add(line.split("\t"));
            }
            languages = Arrays.asList(lines.get(0).split("\t"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean supports(String language) {
        load();
        return languages.contains(language);
    }

    /** Translates from one language of the word list (or from any of them, for "auto") into another. */
    public static String translate(String text, String from, String to) {
        load();
        int target = languages.indexOf(to);
        int source = languages.indexOf(from);
        Map<String, String> words = new LinkedHashMap<>();
        for (String[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                if (i != target && (source < 0 || i == source)) {
                    words.put(row[i].toLowerCase(Locale.ROOT), row[target]);
                }
            }
        }
        StringBuilder out = new StringBuilder();
        int p = 0;
        while (p < text.length()) {
            if (Character.isWhitespace(text.charAt(p))) {
                p++;
                continue;
            }
            String token = null;
            int length = 0;
            for (Map.Entry<String, String> word : words.entrySet()) {
                String key = word.getKey();
                int end = p + key.length();
                if (key.length() > length && text.regionMatches(true, p, key, 0, key.length())
                        && !(isWordChar(key.charAt(key.length() - 1)) && end < text.length() && isWordChar(text.charAt(end)))) {
                    token = word.getValue();
                    length = key.length();
                }
            }
            if (token == null) {
                length = 1;
                while (isWordChar(text.charAt(p)) && p + length < text.length() && isWordChar(text.charAt(p + length))) {
                    length++;
                }
                token = text.substring(p, p + length);
            }
            out.append(out.length() > 0 ? " " : "").append(token);
            p += length;
        }
        return out.toString();
    }

    private static boolean isWordChar(char c) {
        return c < 0x80 && (Character.isLetterOrDigit(c) || c == '\'');
    }
}
