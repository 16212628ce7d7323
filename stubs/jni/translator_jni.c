/* Stand-in for the native offline translation engine (libtranslator_jni) behind com.baidu.translate.jni.JniInter.
 * Initialize reads the model's config ("dict=<word list>") from the model folder, Translate translates word by
 * word with that list (unknown words stay as they are, translations joined by spaces), GetTransRes returns it. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "wordseglite.h"

static wordseg_dict *dict = NULL;
static char *result = NULL;

static void release(void)
{
    wordseg_free(dict);
    dict = NULL;
    free(result);
    result = NULL;
}

/* Value of "key=" in the config file, or 0 if the file or the key is missing. */
static int read_config(const char *path, const char *key, char *value, size_t size)
{
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        return 0;
    }
    char line[1024];
    size_t key_length = strlen(key);
    int found = 0;
    while (!found && fgets(line, sizeof(line), file) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        if (strncmp(line, key, key_length) == 0 && line[key_length] == '=') {
            snprintf(value, size, "%s", line + key_length + 1);
            found = 1;
        }
    }
    fclose(file);
    return found;
}

JNIEXPORT jint JNICALL Java_com_baidu_translate_jni_JniInter_Initialize(JNIEnv *env, jobject self,
        jstring name, jstring config, jstring work)
{
    release();
    const char *config_path = (*env)->GetStringUTFChars(env, config, NULL);
    const char *work_path = (*env)->GetStringUTFChars(env, work, NULL);
    char dict_name[1024];
    char dict_path[4096];
    int status = -1;
    if (read_config(config_path, "dict", dict_name, sizeof(dict_name))) {
        snprintf(dict_path, sizeof(dict_path), "%s/%s", work_path, dict_name);
        dict = wordseg_load(dict_path);
        status = dict != NULL ? 0 : -2;
    }
    (*env)->ReleaseStringUTFChars(env, config, config_path);
    (*env)->ReleaseStringUTFChars(env, work, work_path);
    return status;
}

JNIEXPORT void JNICALL Java_com_baidu_translate_jni_JniInter_Finalize(JNIEnv *env, jobject self)
{
    release();
}

JNIEXPORT jint JNICALL Java_com_baidu_translate_jni_JniInter_CreateDecoder(JNIEnv *env, jobject self)
{
    return dict != NULL ? 0 : -1;
}

static void append(char **out, size_t *length, const char *text, size_t size)
{
    *out = realloc(*out, *length + size + 2);
    if (*length > 0) {
        (*out)[(*length)++] = ' ';
    }
    memcpy(*out + *length, text, size);
    *length += size;
    (*out)[*length] = '\0';
}

JNIEXPORT jint JNICALL Java_com_baidu_translate_jni_JniInter_Translate(JNIEnv *env, jobject self, jstring text)
{
    if (dict == NULL) {
        return -1;
    }
    const char *input = (*env)->GetStringUTFChars(env, text, NULL);
    char *out = calloc(1, 1);
    size_t length = 0;
    const char *p = input;
    while (*p != '\0') {
        unsigned char c = (unsigned char) *p;
        if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
            p++;
            continue;
        }
        const char *translation = NULL;
        size_t matched = wordseg_match(dict, p, &translation);
        if (matched > 0) {
            append(&out, &length, translation, strlen(translation));
            p += matched;
            continue;
        }
        /* Unknown: a whole Latin word, or one UTF-8 character, stays as it is. */
        size_t size = 1;
        if (wordseg_is_word_char(c)) {
            while (wordseg_is_word_char((unsigned char) p[size])) {
                size++;
            }
        } else if (c >= 0x80) {
            while ((((unsigned char) p[size]) & 0xC0) == 0x80) {
                size++;
            }
        }
        append(&out, &length, p, size);
        p += size;
    }
    (*env)->ReleaseStringUTFChars(env, text, input);
    free(result);
    result = out;
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_baidu_translate_jni_JniInter_GetTransRes(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, result != NULL ? result : "");
}
