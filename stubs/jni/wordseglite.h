/* Stand-in for the offline engine's word segmenter (libwordseglite): a word list and longest-match lookup. */
#ifndef WORDSEGLITE_H
#define WORDSEGLITE_H

#include <stddef.h>

typedef struct wordseg_dict wordseg_dict;

/* Loads a word list of "source<TAB>translation" lines; NULL if the file can't be read. */
wordseg_dict *wordseg_load(const char *path);

void wordseg_free(wordseg_dict *dict);

/* Longest entry that the text starts with, whole words only for Latin letters and digits.
 * Returns the bytes it covers (0 for none) and sets *translation. */
size_t wordseg_match(const wordseg_dict *dict, const char *text, const char **translation);

/* Whether c belongs to a Latin word. */
int wordseg_is_word_char(unsigned char c);

#endif
