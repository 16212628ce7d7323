/* Stand-in for the offline engine's word segmenter (libwordseglite): a word list and longest-match lookup. */
#include "wordseglite.h"

#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

struct wordseg_dict {
    char **sources;
    char **translations;
    size_t count;
};

int wordseg_is_word_char(unsigned char c)
{
    return isalnum(c) || c == '\'';
}

wordseg_dict *wordseg_load(const char *path)
{
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        return NULL;
    }
    wordseg_dict *dict = calloc(1, sizeof(wordseg_dict));
    size_t capacity = 0;
    char line[1024];
    while (fgets(line, sizeof(line), file) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        char *tab = strchr(line, '\t');
        if (tab == NULL || tab == line) {
            continue;
        }
        *tab = '\0';
        if (dict->count == capacity) {
            capacity = capacity ? capacity * 2 : 64;
            dict->sources = realloc(dict->sources, capacity * sizeof(char *));
            dict->translations = realloc(dict->translations, capacity * sizeof(char *));
        }
        dict->sources[dict->count] = strdup(line);
        dict->translations[dict->count] = strdup(tab + 1);
        dict->count++;
    }
    fclose(file);
    return dict;
}

void wordseg_free(wordseg_dict *dict)
{
    if (dict == NULL) {
        return;
    }
    for (size_t i = 0; i < dict->count; i++) {
        free(dict->sources[i]);
        free(dict->translations[i]);
    }
    free(dict->sources);
    free(dict->translations);
    free(dict);
}

size_t wordseg_match(const wordseg_dict *dict, const char *text, const char **translation)
{
    size_t best = 0;
    for (size_t i = 0; i < dict->count; i++) {
        const char *source = dict->sources[i];
        size_t length = strlen(source);
        if (length <= best || strncasecmp(text, source, length) != 0) {
            continue;
        }
        if (wordseg_is_word_char((unsigned char) source[length - 1])
                && wordseg_is_word_char((unsigned char) text[length])) {
            continue;
        }
        best = length;
        *translation = dict->translations[i];
    }
    return best;
}
