/*
 * Plays one audio URL at a time through a single shared instance, caching each clip as a file
 * under the storage root's audio directory. play() tears down the previous session and starts a
 * fresh HandlerThread. On that thread it either plays the cached file or downloads into a .tmp
 * file. Once more than 6000 bytes have arrived, playback of the partial file starts on
 * mainHandler's thread; each time the player reaches its end, it reopens the grown file and seeks
 * back to the same position, until the finished temp file is renamed into the cache. A Timer
 * reports progress and completion to the PlaybackListener, and a non-idle call state stops
 * playback. The worker thread, mainHandler's thread and the timer share the player, state and path
 * fields with only playThread volatile, so a superseded download detects it by comparing its own
 * thread with playThread.
 */
package com.baidu.baidutranslate.openapi.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * 音频播放器
 */
public class AudioPlayer {
    /**
     * The single shared instance, created on the first getInstance call of either overload.
     */
    private static AudioPlayer instance;

    /**
     * Replaced by localPlayTask or playLocalFile; reset releases it and sets it to null, so it is
     * null between sessions.
     */
    private MediaPlayer player;

    private PlaybackListener listener;

    /**
     * Kept after play() so that reset and completionListener can find the cache path when
     * promoting the temp file.
     */
    private String url;

    /**
     * Clip length in milliseconds from play(); 0 means unknown. It is used only to pace the
     * progress ticks.
     */
    private long duration = 0;

    /**
     * Volatile because the download loop on this thread compares itself against it, while reset on
     * another thread replaces it or sets it to null.
     */
    private volatile HandlerThread playThread;

    private Handler workHandler;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that loads
     * this class; playLocalFile and the progress timer use it as the main-thread handler.
     */
    private static final Handler mainHandler = new Handler();
    /** 外部调用停止的标记 **/
    private boolean stopRequested = false;
    /** 本地路径 **/
    private String localPath;
    /** 本地临时路径 **/
    private String tempPath;

    /**
     * The file the next player opens: the finished cache file, the growing temp file, or a path
     * given to playLocal.
     */
    private String sourcePath;

    /**
     * Shared by every player that playLocalFile creates; it decides whether to resume on the temp
     * file, switch to the promoted cache file, or stop.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * 0 : default
     * 1 : downloading
     * 2 : download success,playing local cache file
     */
    private int state = 0;

    /**
     * True from a valid play() until the next reset; the progress timer reports completion and
     * cancels itself once it sees false.
     */
    private boolean playing = false;

    /**
     * Only the latest timer is kept, because startProgressTimer cancels the previous one.
     */
    private Timer progressTimer;

    /**
     * Non-null once a listener has been registered, which limits registerPhoneListener to a single
     * registration.
     */
    private TelephonyManager telephonyManager;

    // 通话状态
    private int callState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Timer callbacks arrive on mainHandler's thread, while onError is called on whichever thread
     * the failing task ran on.
     */
    public interface PlaybackListener {
        /**
         * 播放进度，毫秒
         */
        void onProgress(int progress, int total);

        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 发生错误
         */
        void onError(Exception exception);
    }

    private AudioPlayer() {
        this(null);
    }

    /**
     * The Context is not used here.
     */
    private AudioPlayer(Context context) {
        // Must run before any playback: it builds completionListener, localPlayTask and
        // downloadTask, which are otherwise null.
        initListeners();
    }

    /**
     * Creates the instance without call monitoring; a later getInstance(Context) call can still
     * add it.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        // Registers the call-state listener at most once, whatever Context later calls pass.
        instance.registerPhoneListener(context);
        return instance;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        play(url, 0);
    }

    /**
     * 开始播放
     */
    public void play(String url, long duration) {
        // Runs unconditionally, so a new call supersedes any older download or playback.
        reset();
        TraceLog.debug("play url:" + url);
        //判断url是否合法
        if (TextUtils.isEmpty(url)) {
            // An empty URL reports an error after the reset but starts neither a worker thread nor
            // a timer.
            if (listener != null) {
                listener.onError(new Exception("invalid audio url"));
            }
            return;
        }
        this.url = url;
        this.duration = duration;

        playing = true;

        //下载及播放操作放在worker thread执行
        playThread = new HandlerThread(url);
        // Each call gets a new thread; an older download sees that playThread has changed and
        // exits its loop.
        playThread.start();
        workHandler = new Handler(playThread.getLooper());

        //判断本地是否存在缓存的文件
        localPath = getLocalPath(url);
        // Cache hit: the finished file is played on the worker thread from the start.
        if (new File(localPath).exists()) {
            TraceLog.debug("file exist:" + localPath);
            //本地已存在缓存播放文件
            this.sourcePath = localPath;
            workHandler.post(localPlayTask);
        } else {
            TraceLog.debug("file not exist:" + localPath);
            //本地没有缓存文件
            tempPath = getTempPath(url);
            this.sourcePath = tempPath;
            workHandler.post(downloadTask);
        }

        // Reads player only when duration is 0; otherwise the tick rate comes from the duration
        // argument.
        startProgressTimer();
    }

    /**
     * 播放本地文件
     */
    public void playLocal(String path) {
        reset();
        sourcePath = path;
        // Runs on the caller's thread with no worker thread or new timer, and playing stays false,
        // so any running timer treats the session as finished.
        localPlayTask.run();
    }

    public void stop() {
        reset();
        // Unlike inside reset, the flag stays raised after this call until the next reset clears
        // it.
        stopRequested = true;
    }

    /**
     * 重置
     */
    private void reset() {
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }

        // State 2 means the download finished while the partial file was still playing, so the
        // temp file is complete and is promoted before teardown.
        if (state == 2) {
            //下载成功后，播放完缓存文件完成，把临时文件rename成正式的缓存文件
            renameCache(url, tempPath);
            state = 0;
        } else {
            //下载失败，退出
            if (!TextUtils.isEmpty(tempPath)) {
                // Otherwise the temp file is only marked for deletion when the JVM exits.
                new File(tempPath).deleteOnExit();
            }
        }
        // Raised only while the worker thread is quit and cleared again below, so a later loop
        // iteration notices the stop through the playThread comparison.
        stopRequested = true;

        // 停止当前的循环线程
        if (playThread != null) {
            // quit() drops pending tasks; a download already inside run() continues until it
            // checks playThread.
            playThread.quit();
            playThread = null;
        }

        stopRequested = false;
        state = 0;
    }

    /**
     * 注册来电监听，有响铃、电话接通，停止播放
     */
    private void registerPhoneListener(Context context) {
        if (context == null) {
            return;
        }
        if (telephonyManager != null) {
            return;
        }
        // callState updated here is read by completionListener and the progress timer.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                callState = state;
                // Only ringing stops playback directly; an off-hook state is handled at the next
                // timer tick or completion.
                if (callState == TelephonyManager.CALL_STATE_RINGING) {
                    stop();
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initListeners() {
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player reached the end of the partial temp file while bytes are still
                // arriving.
                if (state == 1) {
                    //正在下载过程中，继续播放本地缓存文件
                    if (callState != TelephonyManager.CALL_STATE_IDLE) {
                        // 当前正在通话，停止播放
                        stop();
                        return;
                    }
                    // Reopens the longer temp file and seeks to the position where playback
                    // stopped.
                    playLocalFile();
                } else if (state == 2) {
                    //下载成功后，播放完缓存文件完成，把临时文件rename成正式的缓存文件
                    renameCache(url, tempPath);
                    sourcePath = localPath;
                    state = 0;
                    if (callState != TelephonyManager.CALL_STATE_IDLE) {
                        // 当前正在通话，停止播放
                        stop();
                        return;
                    }
                    playLocalFile();
                } else {
                    // State 0: the whole file has been played.
                    stop();
                }
            }
        };

        // Plays sourcePath from the start with no resume; its completion simply stops, which the
        // timer then reports as onComplete.
        localPlayTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        player.release();
                    }
                    player = new MediaPlayer();
                    player.setDataSource(sourcePath);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stop();
                        }
                    });

                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning false makes MediaPlayer call the completion listener,
                            // which stops playback.
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    stop();
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        };

        // Downloads url into tempPath on playThread. It starts playback once enough bytes exist
        // and ends either by marking state 2 or by promoting the file itself.
        downloadTask = new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream os = null;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpParams params = httpClient.getParams();
                    // 设置超时
                    ConnManagerParams.setTimeout(params, 20 * 1000);
                    HttpConnectionParams.setSoTimeout(params, 20 * 1000);
                    HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
                    HttpConnectionParams.setSocketBufferSize(params, 8192);

                    // Adds gzip and charset headers unless they are already present; the response
                    // is decoded only if content-encoding says gzip.
                    httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

                        @Override
                        public void process(final HttpRequest request,
                                            final HttpContext context) {
                            if (!request.containsHeader("Accept-Encoding")) {
                                request.addHeader("Accept-Encoding", "gzip");
                            }
                            if (!request.containsHeader("Accept-Charset")) {
                                request.addHeader("Accept-Charset", "UTF-8");
                            }
                            if (!request.containsHeader("Charsert")) {
                                request.addHeader("Charsert", "UTF-8");
                            }
                        }
                    });

                    HttpResponse response = httpClient
                            .execute(new HttpGet(url));

                    // After the blocking request, returns if a reset or a newer play() has
                    // replaced this thread; the finally block still shuts the client down.
                    if (stopRequested || Thread.currentThread() != playThread) {
                        return;
                    }
                    boolean isGzip = false;

                    Header[] responseHeaders = response
                            .getHeaders("content-encoding");
                    int responseHeaderLen = responseHeaders == null ? 0 : responseHeaders.length;
                    for (int i = 0; i < responseHeaderLen; i++) {
                        Header header = responseHeaders[i];
                        if (header.getValue().equalsIgnoreCase("gzip")) {
                            isGzip = true;
                        }
                    }
                    if (isGzip) {
                        is = new GZIPInputStream(response.getEntity()
                                .getContent());// 处理gzip解码
                    } else {
                        is = response.getEntity().getContent();
                    }
                    int status = response.getStatusLine().getStatusCode();
                    // Any other status is thrown, so the catch block stops playback and reports
                    // the error.
                    if (status == 200) {
                        //正在下载标为1
                        state = 1;

                        File file = new File(tempPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        os = new FileOutputStream(tempPath);
                        byte[] buffer = new byte[4096];
                        int readSize = 0;
                        int totalReadSize = 0;
                        boolean playPosted = false;
                        while (!stopRequested && Thread.currentThread() == playThread) {
                            readSize = is.read(buffer);
                            if (readSize != -1) {
                                os.write(buffer, 0, readSize);
                            } else {
                                break;
                            }
                            totalReadSize += readSize;
                            // A stop mid-download closes the stream and returns, leaving state 1
                            // and the partial temp file for reset to handle.
                            if (stopRequested || Thread.currentThread() != playThread) {
                                try {
                                    os.close();
                                } catch (IOException e) {
                                    return;
                                }
                                return;
                            }

                            // 如果已经下载大于6000字节，开始播放
                            if (totalReadSize > 6000 && !playPosted) {
                                playPosted = true;
                                playLocalFile();
                            }
                        }

                        os.flush();
                        IoUtils.closeQuietly(os);
                        os = null;
                        // Checked again because a stop can also end the loop; a discarded download
                        // must not set state 2.
                        if (stopRequested || Thread.currentThread() != playThread) {
                            return;
                        }
                        //下载完成后标为2
                        state = 2;
                        // A clip of 6000 bytes or less never triggered playback, so it is promoted
                        // and played straight from the cache.
                        if (!playPosted) {
                            //下载完成后如果播放器没启动，需要rename成正式的缓存文件
                            renameCache(url, tempPath);
                            sourcePath = localPath;
                            state = 0;

                            playLocalFile();
                        }
                    } else {
                        throw new Exception("request code:" + status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This runs on playThread, so the listener's onError is called on the worker
                    // thread.
                    stop();
                    if (listener != null) {
                        listener.onError(e);
                    }
                } finally {
                    try {
                        if (null != is) {
                            is.close();
                        }

                        if (null != os) {
                            os.close();
                        }
                        // Runs on every exit path, including the early returns.
                        httpClient.getConnectionManager().shutdown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private Runnable downloadTask;

    private Runnable localPlayTask;

    /**
     * 播放本地文件，继续从当前播放进度开始
     */
    private void playLocalFile() {
        // Runs later on mainHandler's thread, so it reads the player as it is at run time, not as
        // it was when posted.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int progress = 0;
                if (player != null) {
                    try {
                        //若已经开始播放，则记录播放进度，重新从本地缓存播放，并且继续从当前位置播放
                        progress = player.getCurrentPosition();
                        player.release();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                player = new MediaPlayer();
                //支持中断续传
                player.setOnCompletionListener(completionListener);
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });

                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(sourcePath);
                    FileDescriptor fileDescriptor = fileInputStream.getFD();
                    player.setDataSource(fileDescriptor);
                    // setDataSource(FileDescriptor) needs the descriptor only during the call, so
                    // the stream is closed right after it.
                    fileInputStream.close();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    IoUtils.closeQuietly(fileInputStream);
                    stop();
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                }
                // Position 0 means a fresh start, either because no player existed or because
                // reading its position threw.
                if (progress > 0) {
                    player.seekTo(progress);
                }
                player.start();
            }
        };
        //本地播放在主线程执行
        mainHandler.post(task);
    }

    private void startProgressTimer() {
        if (duration <= 0 && player != null) {
            duration = player.getDuration();
        }
        // Aims for about 100 ticks per clip: 30000 ms gives a 300 ms period, while an unknown
        // duration or one under 100 ms falls back to 500 ms.
        int delayInMilliSeconds = (int) (duration / 100);
        if (delayInMilliSeconds <= 0) {
            delayInMilliSeconds = 500;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        final Timer timer = new Timer();
        progressTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The Timer fires on its own thread, so each tick posts to mainHandler before
                // touching the player or the listener.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After this stop, playing is false, so the same tick goes on to report
                        // onComplete.
                        if (callState != TelephonyManager.CALL_STATE_IDLE) {
                            // 当前正在通话，停止播放
                            stop();
                        }
                        // playing becomes false after any stop or error, so error paths also end
                        // in an onComplete from this timer.
                        if (!playing) {
                            timer.cancel();
                            if (listener != null) {
                                listener.onComplete();
                            }
                        } else {
                            if (player != null) {
                                try {
                                    if (listener != null) {
                                        int current = player.getCurrentPosition();
                                        int total = player.getDuration();
                                        listener.onProgress(current, total);
                                    }
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }, 0, delayInMilliSeconds);
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        // Removes the whole cache directory, including any .tmp file that a download may be
        // writing.
        String dir = StorageUtils.getRootDir() + "/audio";
        File dirFile = new File(dir);
        StorageUtils.deleteFile(dirFile);
    }

    /**
     * Maps a URL to a fixed file name via HashUtils.hash and creates the audio directory if
     * needed; returns null when StorageUtils gives no root.
     */
    private String getLocalPath(String url) {
        String path = StorageUtils.getRootDir();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String audioPath = path + "/audio";
        File file = new File(audioPath);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        String fileName = HashUtils.hash(url);

        return audioPath + "/" + fileName;
    }

    /**
     * Deletes any existing cache file first so that renameTo can take its name; does nothing if
     * the temp file is missing.
     */
    private void renameCache(String url, String tempPath) {
        File temp = new File(tempPath);
        if (temp.exists()) {
            String localCachePath = getLocalPath(url);
            File localFile = new File(localCachePath);
            localFile.delete();
            temp.renameTo(localFile);
        }
    }

    private String getTempPath(String url) {
        // Sits beside the cache file, so the rename stays within one directory.
        return getLocalPath(url) + ".tmp";
    }
}
