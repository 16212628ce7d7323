/*
 * Plays text-to-speech audio by building a request URL to a translation web service and handing it
 * to AudioPlayer. An optional PlayCallback receives the player's completion and error events. play
 * cleans the text, normalises the language type, builds the URL and sets or clears the player's
 * listener, all before starting playback. The other methods simply forward to the player returned
 * by AudioPlayer.getInstance().
 */
package com.baidu.baidutranslate.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;
import com.baidu.baidutranslate.openapi.audio.AudioPlayer;
import com.baidu.baidutranslate.openapi.audio.HashUtils;
import com.baidu.baidutranslate.openapi.audio.HttpRequester;

/**
 * 语音合成(TTS)辅助类
 *
 */
public class TTSHelper implements NoProguard{

    /**
     * 语音合成回调
     */
    public interface PlayCallback {
        /**
         * 播放完成
         * @param tts 辅助类实例
         */
        void onFinish(TTSHelper tts);

        /**
         * 播放失败
         * @param tts   辅助类实例
         * @param e     失败原因
         */
        void onError(TTSHelper tts, Exception e);
    }

    /**
     * The file path goes to the player unchanged, with no URL building and no listener change.
     */
    public void playLocal(String filePath) {
        AudioPlayer.getInstance().playLocal(filePath);
    }

    /**
     * 播放语音合成
     * @param context   上下文
     * @param text      语音合成的语言内容
     * @param lang      语音类型，注：传入null默认为"trans_zh"；不以"trans_"或"dict_"开头时加上"trans_"前缀
     */
    public void play(Context context, String text, String lang) {
        // This overload passes a null callback, which also clears any listener left by an earlier
        // play.
        play(context, text, lang, null);
    }

    /**
     * 播放语音合成
     * @param context   上下文
     * @param text      语音合成的语言内容
     * @param lang      语音类型，注：传入null默认为"trans_zh"；不以"trans_"或"dict_"开头时加上"trans_"前缀
     * @param callback  播放结果回调，可选，若为null则表示不需回调
     */
    public void play(Context context, String text, String lang, final PlayCallback callback) {
        // Every '#' and '&' becomes a space before encoding; for example, "a&b#c" becomes "a b c".
        // Null or empty text skips this step.
        if(!TextUtils.isEmpty(text)){
            //过滤掉&, #字符
            if(text.indexOf("#") != -1){
                text = text.replaceAll("#", " ");
            }
            if(text.indexOf("&") != -1){
                text = text.replaceAll("&", " ");
            }
        }

        // Examples: null becomes "trans_zh", "en" becomes "trans_en", and "dict_en" or "trans_en"
        // stay as they are.
        if(lang == null){
            lang = "trans_zh";
        } else if(!lang.startsWith("trans_") && !lang.startsWith("dict_")){
            lang = "trans_" + lang;
        }

        // The query parameters start with '&' and are appended to whatever buildBaseUrl returns.
        // Speed is fixed at 4, and type and text are URL-encoded.
        String url = new StringBuilder(HttpRequester.buildBaseUrl(context, "http://app.fanyi.baidu.com/"))
                .append("&req=tts&type=")
                .append(HashUtils.urlEncode(lang))
                .append("&text=")
                .append(HashUtils.urlEncode(text))
                .append("&spd=4")
                .toString();

        AudioPlayer player = AudioPlayer.getInstance(context);
        // Clearing the listener keeps an earlier call's callback from firing for this playback.
        if (callback == null) {
            player.setListener(null);
        } else {
            // Progress events are ignored; only completion and error are passed on, each with this
            // helper as the first argument.
            player.setListener(new AudioPlayer.PlaybackListener() {
                @Override
                public void onProgress(int current, int duration) {

                }

                @Override
                public void onComplete() {
                    callback.onFinish(TTSHelper.this);
                }

                @Override
                public void onError(Exception e) {
                    callback.onError(TTSHelper.this, e);
                }
            });
        }
        // Playback starts only after the listener is set, so events from this URL reach the
        // matching callback.
        player.play(url);
    }

    /**
     * 停止播放语音合成
     */
    public void stop(){
        // This stops through the no-argument player instance and leaves the listener unchanged.
        AudioPlayer.getInstance().stop();
    }

    /**
     * 清理语音缓存
     */
    public void clearCache(){
        AudioPlayer.getInstance().clearCache();
    }
}
