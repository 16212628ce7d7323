/*
 * Translates short texts either with a local native engine or, as a fallback, through a remote
 * translation service bound over AIDL. translate() stores the callback, packs the request into a
 * Bundle and runs a TranslateTask on a background thread. That task detects the source language,
 * tries translateOffline (which can unpack the bundled Chinese-English model from assets) and
 * otherwise calls translateOnline. Online results come back asynchronously through
 * translateCallback, which the service registers on connect. Both paths end in deliverResult,
 * which parses the JSON and calls the single stored callback, on the UI thread when the context is
 * an Activity. The class also fetches, caches and parses the list of downloadable model packages,
 * computes each package's local state, and keeps one PackageDownloader per package URL.
 */
package com.baidu.baidutranslate.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.baidutranslate.aidl.ITranslateCallback;
import com.baidu.baidutranslate.aidl.ITranslateService;
import com.baidu.baidutranslate.openapi.audio.IoUtils;
import com.baidu.baidutranslate.openapi.audio.NetworkUtils;
import com.baidu.baidutranslate.openapi.audio.OfflineListLoader;
import com.baidu.baidutranslate.openapi.audio.StorageUtils;
import com.baidu.baidutranslate.openapi.audio.TraceLog;
import com.baidu.baidutranslate.openapi.audio.ZipUtils;
import com.baidu.baidutranslate.openapi.http.OfflineListCallback;
import com.baidu.baidutranslate.openapi.http.PackageDownloader;
import com.baidu.baidutranslate.openapi.parser.TransJsonParser;
import com.baidu.baidutranslate.openapi.callback.ICheckOfflineCallback;
import com.baidu.baidutranslate.openapi.callback.IDownloadCallback;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.entity.OfflinePackage;
import com.baidu.baidutranslate.openapi.entity.OfflinePackage.States;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.cybozu.labs.langdetect.LangDetectException;
import com.baidu.baidutranslate.openapi.langdetect.LanguageDetector;
import com.baidu.baidutranslate.openapi.langdetect.LanguageDetectorProvider;
import com.baidu.translate.jni.JniInter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateOfflineClient {

	/**
	 * Used to bind the service, open assets, read shared preferences and, when it is an Activity,
	 * post callbacks to the UI thread.
	 */
	private Context context;
	
	/**
	 * Sent in every request Bundle under "apiKey", so the remote service receives it with the
	 * intent extras.
	 */
	private String apiKey;
	
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; it stays null until binding
	 * finishes, and translateOnline reports an error while it is null.
	 */
	private ITranslateService translateService;
	/**
	 * Only the callback from the latest translate() call is kept, so results of an earlier query
	 * still running are reported to the newer callback.
	 */
	private ITransResultCallback resultCallback;

	/**
	 * Direction the native engine was last set up for; doTranslate skips re-initialization when
	 * both match the new request.
	 */
	private String lastFrom;
	private String lastTo;
	
	/**
	 * Native engine that holds one loaded model and decoder at a time; it is reinitialized
	 * whenever the direction changes.
	 */
	private JniInter jniInter;
	
	/**
	 * Kept so the next translate() call can cancel it if it has not finished.
	 */
	private TranslateTask translateTask;
	
	/**
	 * Serializes installOfflineModel, so PrepareOfflineTask and TranslateTask cannot copy and
	 * unzip the same archive at the same time.
	 */
	private Object lock = new Object();
	
	
	/**
	 * Binding starts here but completes asynchronously, so translateService is still null when the
	 * constructor returns.
	 */
	public TranslateOfflineClient(Context context, String apiKey) {
		this.context = context;
		this.apiKey = apiKey;
		
		jniInter = new JniInter();
		
		bindTranslateService();
	}
	
	/**
	 * Each step has its own try block, so an unbind failure (for example when the connection was
	 * never registered) does not stop the downloads from being paused.
	 */
	public void destroy() {
		try {
			context.unbindService(serviceConnection);
		} catch (Exception e) {
		}
		
		try {
			pauseAllDownloads();
		} catch (Exception e) {
		}
	}
	
	public void translate(String query, String from, String to, ITransResultCallback callback) {
		this.resultCallback = callback;
		
		if (translateService == null) {
			bindTranslateService();
		}
		// bindService only starts the connection, so the field can still be null here; the code
		// binds again and blocks the calling thread for one second to give onServiceConnected a
		// chance to run.
		if (translateService == null) {
			bindTranslateService();
			TraceLog.debug("TranslateClient-> iTranslate is null");
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// detectLanguage and translateOffline read these keys back, and translateOnline sends the
		// whole Bundle as intent extras.
		Bundle extra = new Bundle();
		extra.putString("apiKey", apiKey);
		extra.putString("query", query);
		extra.putString("from", from);
		extra.putString("to", to);
		
		// Cancellation uses cancel(true), which interrupts the earlier task's thread but cannot
		// undo a result it has already delivered.
		IoUtils.cancelTask(translateTask);
		translateTask = new TranslateTask();
		translateTask.execute(extra);
	}
	
	/**
	 * Only the Chinese-English model ships in the assets, so this installs that model ahead of the
	 * first query.
	 */
	public void prepareOfflineModel() {
		new PrepareOfflineTask().execute("chs_eng");
	}
	
	/**
	 * Keyed by package URL, so cancelDownload and restartDownload find the downloader that
	 * downloadPackage created; a reused downloader gets the newest callback.
	 */
	private Map<String, PackageDownloader> packageDownloaders = new HashMap<String, PackageDownloader>();
	
	public void downloadPackage(OfflinePackage pack, IDownloadCallback callback) {
		PackageDownloader downloader = packageDownloaders.get(pack.url);
		if (downloader == null) {
			downloader = new PackageDownloader(context);
			packageDownloaders.put(pack.url, downloader);
		}
		downloader.setCallback(callback);
		
		// Example: a package with lang "chs_jpa" is saved to baseDir + "/chs_jpa.zip", and every
		// Chinese-English alias uses "offline_trans_module.zip".
		String path = StorageUtils.getBaseDir() + "/" + zipNameFor(pack.lang);
		downloader.download(pack.url, path, true);
	}
	
	/**
	 * Does nothing for a package that has never been passed to downloadPackage.
	 */
	public void cancelDownload(OfflinePackage pack) {
		PackageDownloader downloader = packageDownloaders.get(pack.url);
		if (downloader != null) {
			downloader.cancel();
		}
	}
	
	private void pauseAllDownloads() {
		Set<String> set = packageDownloaders.keySet();
		if (set == null) {
			return;
		}
		
		for (String key : set) {
			PackageDownloader downloader = packageDownloaders.get(key);
			downloader.pause();
		}
	}
	
	/**
	 * Only resumes a downloader created earlier and keeps its last callback; the target path is
	 * computed again from the package language.
	 */
	public void restartDownload(OfflinePackage pack) {
		PackageDownloader downloader = packageDownloaders.get(pack.url);
		if (downloader != null) {
			String path = StorageUtils.getBaseDir() + "/" + zipNameFor(pack.lang);
			downloader.download(pack.url, path, true);
		}
	}
	
	/**
	 * Returns true when the model directory already exists, or after copying the zip from assets,
	 * extracting it into baseDir and deleting it. Returns false when storage is unavailable or the
	 * copy or extraction fails.
	 */
	private boolean installOfflineModel() {
		synchronized (lock) {
			String baseDir = StorageUtils.getBaseDir();
			if (TextUtils.isEmpty(baseDir)) {
				return false;
			}
			
			// This check runs inside the lock, so a caller that waited while another thread
			// installed the model returns at once instead of unpacking a second time.
			boolean hasModel = hasOfflineModel("chs_eng");
			if (hasModel) {
				return true;
			}
			
			try {
				String zipPath = copyOfflineZip(baseDir);
				if (TextUtils.isEmpty(zipPath)) {
					TraceLog.debug("复制离线Zip包失败");
					return false;
				}
				File zipFile = new File(zipPath);
				// Extracts into the zip's own folder, baseDir; hasOfflineModel then checks for
				// baseDir/ec.
				boolean ok = ZipUtils.unzip(zipFile, zipFile.getParent());
				if (!ok) {
					TraceLog.debug("解压缩离线Zip包失败");
					return false;
				}
				zipFile.delete();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return false;
		}
	}
	
	/**
	 * Returns result JSON, or null when the pair is unsupported or no model is available;
	 * TranslateTask treats null as "go online". Detected languages override the requested ones.
	 */
	private String translateOffline(Bundle extra) {
		String query = extra.getString("query");
		String from = extra.getString("from");
		String to = extra.getString("to");
		
		String detectedFrom = extra.getString("detected_from");
		String detectedTo = extra.getString("detected_to");
		
		if (!TextUtils.isEmpty(detectedFrom)) {
			from = detectedFrom;
		}
		if (!TextUtils.isEmpty(detectedTo)) {
			to = detectedTo;
		}
		
		// Any pair outside the three language groups resolves to "chs_eng", but the support check
		// below rejects those pairs before the name is used.
		String lang = resolveModelName(from, to);
		
		if (!isSupportedPair(from, to)) {
			return null;
		}
		
		boolean hasModel = hasOfflineModel(lang);
		// Only the Chinese-English model can be installed from assets; the other models exist only
		// after a download.
		if (!hasModel && "chs_eng".equals(lang)) {
			hasModel = installOfflineModel();
		}
		if (!hasModel) {
			return null;
		}
		
		// The Chinese-English engine also needs three files under baseDir/ce that the zip does not
		// supply here, so they are copied from assets.
		if ("chs_eng".equals(lang)) {
			copyModelFiles();
		}
		
		return doTranslate(query, from, to);
	}
	
	/**
	 * Each file is copied only when it is missing, so after the first successful call this touches
	 * no assets. The results of copyAsset are not checked.
	 */
	private void copyModelFiles() {
		File file = new File(StorageUtils.getBaseDir() + "/ce");
		if (!file.exists()) {
			file.mkdirs();
		}
		
		File modelFile = new File(file, "ce.ambi.model");
		if (!modelFile.exists()) {
			copyAsset("bdtrans/model/ce.ambi.model", modelFile);
		}
		
		modelFile = new File(file, "ce.name.model");
		if (!modelFile.exists()) {
			copyAsset("bdtrans/model/ce.name.model", modelFile);
		}
		
		modelFile = new File(file, "ce.dict.seg");
		if (!modelFile.exists()) {
			copyAsset("bdtrans/model/ce.dict.seg", modelFile);
		}
		
	}
	
	/**
	 * A request that passes the checks gets no direct result: the service answers later through
	 * translateCallback.onResult. Failures before that point go through postError.
	 */
	private void translateOnline(Bundle extra) {
		int error = checkEnvironmentError();
		if (error != 0) {
			postError(error);
			return;
		}
		
		if (translateService == null) {
			postError(7340160);
			return;
		}
		
		Intent intent = new Intent("com.baidu.baidutranslate.action.AIDL_TRANSLATE");
		intent.putExtras(extra);
		
		try {
			translateService.request(intent);
		} catch (RemoteException e) {
			e.printStackTrace();
			postError(7340160);
		}
	}
	
	/**
	 * Returns 0 only when external storage is mounted and has at least StorageUtils' 10 MB minimum
	 * free. Each failing check returns its own code.
	 */
	private int checkEnvironmentError() {
		if (!StorageUtils.isSdCardMounted(context)) {
			return 7340040;
		}
		
		if (!StorageUtils.hasEnoughSpace(context)) {
			return 7340048;
		}
		
		return 0;
	}
	
	/**
	 * setPackage makes the intent explicit, which bindService requires on Android 5.0 and later.
	 */
	private void bindTranslateService() {
		Intent intent = new Intent("com.baidu.baidutranslate.action.AidlTranslateAction");
		intent.setPackage("com.baidu.baidutranslate");
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			TraceLog.debug("翻译服务断开连接");
			
			try {
				translateService.unregistCallback();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			translateService = null;
		}
		
		@Override
		public synchronized void onServiceConnected(ComponentName name, IBinder service) {
			TraceLog.debug("翻译服务连接成功");
			
			// asInterface turns the binder into the AIDL proxy; registering translateCallback lets
			// the service push results back to this client.
			translateService = ITranslateService.Stub.asInterface(service);
			try {
				translateService.registCallback(translateCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * onResult runs on a binder thread, which is why deliverResult moves the work to the UI thread
	 * when it can.
	 */
	private ITranslateCallback.Stub translateCallback = new ITranslateCallback.Stub() {

		@Override
		public void onResult(String result) throws RemoteException {
			TraceLog.debug("jsonResult:" + result);
			deliverResult(result);
		}
	};
	
	/**
	 * With an Activity context the callback runs on the UI thread; with any other context it runs
	 * on the caller's thread, which is a binder or AsyncTask worker thread.
	 */
	private void deliverResult(final String result) {
		if (context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					notifyResult(result);
				}
			});
		} else {
			notifyResult(result);
		}
	}
	
	/**
	 * A null or empty result still reaches the callback, as an error result built by notifyError.
	 */
	private void notifyResult(String result) {
		if (resultCallback == null) {
			return;
		}
		
		if (!TextUtils.isEmpty(result)) {
			TransResult res = TransJsonParser.parseResult(result);
			resultCallback.onResult(res);
		} else {
			notifyError(7340288);
		}
	}
	
	/**
	 * Uses the same threading as deliverResult, so errors and results reach the callback on the
	 * same kind of thread.
	 */
	private void postError(final int error) {
		if (context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					notifyError(error);
				}
			});
		} else {
			notifyError(error);
		}
	}
	
	private void notifyError(int error) {
		if (resultCallback != null) {
			TransResult result = TransJsonParser.createErrorResult(error);
			resultCallback.onResult(result);
		}
	}
	
	/**
	 * Checks only that the directory exists, not its contents. Example: "chs_eng" checks
	 * baseDir/ec.
	 */
	private boolean hasOfflineModel(String lang) {
		String modelDir = modelDirFor(lang);
		File file = new File(modelDir);
		return file.isDirectory();
	}
	
	/**
	 * Pairs are matched in both directions: ("jp","zh") and ("zh","jp") both give "chs_jpa". Any
	 * other pair, such as ("en","jp"), keeps the default "chs_eng".
	 */
	private String resolveModelName(String from, String to) {
		String lang = "chs_eng";
		
		if (("zh".equals(from) && "en".equals(to))
				|| ("en".equals(from) && "zh".equals(to))) {
			lang = "chs_eng";
		} else if (("zh".equals(from) && "kor".equals(to))
				|| ("kor".equals(from) && "zh".equals(to))) {
			lang = "chs_kor";
		} else if (("zh".equals(from) && "jp".equals(to))
				|| ("jp".equals(from) && "zh".equals(to))) {
			lang = "chs_jpa";
		}
		return lang;
	}
	
	/**
	 * The Chinese-English names share the file that copyOfflineZip writes. An unknown lang gets a
	 * name built from the current time in milliseconds, so each call produces a different file.
	 */
	private final String zipNameFor(String lang) {
		String zipName = System.currentTimeMillis() + ".zip"; 
		if ("chs_eng".equals(lang) || "ce".equals(lang) || "ec".equals(lang)) {
			zipName = "offline_trans_module.zip";
		} else if ("chs_jpa".equals(lang)) {
			zipName = "chs_jpa.zip";
		} else if ("chs_kor".equals(lang)) {
			zipName = "chs_kor.zip";
		}
		
		return zipName;
	}
	
	/**
	 * First tries the asset that holds the whole zip. If that fails, it joins the split assets in
	 * index order into the same file, which rebuilds the archive byte for byte. Returns the
	 * destination path, or null if either attempt fails.
	 */
	private String copyOfflineZip(String baseDir) {
		String destPath = baseDir + "/" + "offline_trans_module" + ".zip";
		TraceLog.debug("destpath:" + destPath);
		
		File dst = new File(destPath);
		// Creates baseDir when it is missing; otherwise deletes any old zip left at the
		// destination.
		if (!dst.getParentFile().exists()) {
			dst.getParentFile().mkdirs();
		} else if (dst.exists()) {
			dst.delete();
		}
		
		AssetManager am = context.getAssets();
		InputStream in = null;
		FileOutputStream out = null;
		String path = null;
		byte[] temp = new byte[4096];
		int length = 0;
		
		// 尝试拷贝整个离线zip包
		try {
			path = destPath;
			// FileOutputStream truncates dst, so the split-part attempt below overwrites whatever
			// the failed whole-file attempt wrote.
			out = new FileOutputStream(dst);
			in = am.open("bdtrans/offline_trans_module.zip");
			if (in != null) {
				TraceLog.debug("Assets中有整个离线zip包");
				while ((length = in.read(temp)) > 0) {
					out.write(temp, 0, length);
				}
				out.flush();
			}
		} catch (FileNotFoundException e) {
			path = null;
			TraceLog.debug("Assets中没有整个离线zip包");
		} catch (IOException e) {
			path = null;
			TraceLog.debug("Assets中没有整个离线zip包");
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}

		if (path != null) {
			return path;
		}

		// 依次拼接各个离线zip分包
		try {
			length = 0;
			path = destPath;
			out = new FileOutputStream(dst);
			// Parts 0 through 35, 36 in all, are appended in order. If any part is missing,
			// am.open throws, which makes the whole result null.
			for (int i = 0; i <= 35; i++) {
				in = am.open("bdtrans/offline_trans_module" + i + ".zip");
				if (in != null) {
					TraceLog.debug("Assets中有第" + i + "个离线zip包");
					while ((length = in.read(temp)) > 0) {
						out.write(temp, 0, length);
					}
					out.flush();
					IoUtils.closeQuietly(in);
				} else {
					return null;
				}
			}
		} catch (FileNotFoundException e) {
			path = null;
			TraceLog.debug("Assets中没有离线zip包分包");
		} catch (IOException e) {
			path = null;
			TraceLog.debug("Assets中没有离线zip包分包");
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
		
		return path;
	}
	
	/**
	 * Returns true only after the whole asset has been copied. An IOException is logged and gives
	 * false.
	 */
	private boolean copyAsset(String assetName, File dst) {
		AssetManager am = context.getAssets();
		InputStream in = null;
		FileOutputStream out = null;
		byte[] temp = new byte[4096];
		int length = 0;
		boolean success = false;
		
		try {
			in = am.open(assetName);
			out = new FileOutputStream(dst);
			if (in != null) {
				TraceLog.debug("Assets中有" + assetName);
				while ((length = in.read(temp)) > 0) {
					out.write(temp, 0, length);
				}
			}else {
				return success;
			}
			success = true;
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(out);
			IoUtils.closeQuietly(in);
		}
		
		return success;
	}
	
	/**
	 * Reads the version number from the model's "ver" file and defaults to 1 when the file is
	 * missing, the lang is unknown, or the text is not an integer (NumberFormatException is a
	 * RuntimeException). Example: a file holding "3" gives 3.
	 */
	public int getModelVersion(String lang) {
		int modelVer = 1;
		try {
		String baseDir = StorageUtils.getBaseDir();
		if ("chs_eng".equals(lang) || "ce".equals(lang) || "ec".equals(lang)) {
			String ver = readFileText(baseDir + "/ce/ver");
			if (ver != null) {
				modelVer = Integer.parseInt(ver);
			}
		} else if ("chs_jpa".equals(lang)) {
			String ver = readFileText(baseDir + "/zh-jp/ver");
			if (ver != null) {
				modelVer = Integer.parseInt(ver);
			}
		} else if ("chs_kor".equals(lang)) {
			String ver = readFileText(baseDir + "/zh-kr/ver");
			if (ver != null) {
				modelVer = Integer.parseInt(ver);
			}
		}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return modelVer;
	}
	
	/**
	 * Example: "chs_kor" maps to baseDir + "/zh-kr". An unknown lang maps to baseDir itself.
	 */
	private String modelDirFor(String lang) {
		String baseDir = StorageUtils.getBaseDir();
		String modelDir = baseDir;
		if ("chs_eng".equals(lang) || "ce".equals(lang) || "ec".equals(lang)) {
			modelDir = baseDir + "/" + "ec";
		} else if ("chs_jpa".equals(lang)) {
			modelDir = baseDir + "/zh-jp";
		} else if ("chs_kor".equals(lang)) {
			modelDir = baseDir + "/zh-kr";
		}
		
		return modelDir;
	}
	
	/**
	 * Joins all lines with their line breaks removed, so "12\n" becomes "12". Returns null if the
	 * file is missing or reading fails.
	 */
	private String readFileText(String path) {
		File file = new File(path);
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String result = "";
				String msg = null;
				while ((msg = reader.readLine()) != null) {
					result += msg;
				}
				return result;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
		return null;
	}
	
	/**
	 * Maps the detector's codes to the request's codes and writes detected_from and detected_to
	 * only when they form a supported pair. Otherwise the Bundle stays unchanged, and
	 * TranslateTask goes online.
	 */
	private void detectLanguage(Bundle extra) {
		String q = extra.getString("query");
		String to = extra.getString("to");
		String detectFrom = null;
		
		LanguageDetector detector = LanguageDetectorProvider.getInstance();
		try {
			detector.setInput(q);
			String detectedLang = detector.getLanguage();
			TraceLog.debug("detectLang:" + detectedLang);
			if ("zh-cn".equalsIgnoreCase(detectedLang)
					|| "zh-tw".equalsIgnoreCase(detectedLang)) {
				detectFrom = "zh";
			} else if ("en".equalsIgnoreCase(detectedLang)) {
				detectFrom = "en";
			} else if ("ko".equalsIgnoreCase(detectedLang)) {
				detectFrom = "kor";
			} else if ("ja".equalsIgnoreCase(detectedLang)) {
				detectFrom = "jp";
			}
		} catch (LangDetectException e) {
			e.printStackTrace();
		}
		
		if (TextUtils.isEmpty(detectFrom) || "unknown".equals(detectFrom)) {
			return;
		}
		
		// Example: Japanese text with to="en" gives detectFrom "jp". Because (jp, en) is
		// unsupported and the source is not "zh", the pair (jp, zh) is tried and detected_to
		// becomes "zh". Chinese text with an unsupported target falls back to "en".
		String detectTo = null;
		if (isSupportedPair(detectFrom, to)) {
			detectTo = to;
			extra.putString("detected_from", detectFrom);
			extra.putString("detected_to", detectTo);
		} else {
			if ("zh".equals(detectFrom)) {
				detectTo = "en";
				extra.putString("detected_from", detectFrom);
				extra.putString("detected_to", detectTo);
			} else if (isSupportedPair(detectFrom, "zh")) {
				detectTo = "zh";
				extra.putString("detected_from", detectFrom);
				extra.putString("detected_to", detectTo);
			}
		}
	}
	
	/**
	 * Exactly six directed pairs pass: zh→en, zh→jp, zh→kor, en→zh, jp→zh and kor→zh. Any null
	 * argument gives false.
	 */
	private boolean isSupportedPair(String from, String to) {
		boolean supported = false;
		if ("zh".equals(from)) {
			if ("en".equals(to)
					|| "jp".equals(to)
					|| "kor".equals(to)) {
				supported = true;
			}
		} else if ("en".equals(from)) {
			if ("zh".equals(to)) {
				supported = true;
			}
		} else if ("jp".equals(from)) {
			if ("zh".equals(to)) {
				supported = true;
			}
		} else if ("kor".equals(from)) {
			if ("zh".equals(to)) {
				supported = true;
			}
		}
		
		return supported;
	}
	
	/**
	 * The result starts with an error code, so every early return reports failure. Only a complete
	 * native translation sets the code to 0.
	 */
	private String doTranslate(String query, String from, String to) {
		TransResult rlt = new TransResult();
		rlt.error_code = 7340288;
		rlt.query = query;
		rlt.from = from;
		rlt.to = to;
		
		// 语言方向与上次相同时无需重新初始化引擎
		int needInit = 1;
		// Reusing the loaded decoder avoids reloading the model when consecutive queries use the
		// same direction.
		if (from != null && to != null) {
			if (from.equals(lastFrom) && to.equals(lastTo)) {
				needInit = 0;
			}
		}
		
		int ret = 0;
		String path = "ce";
		String cfgName = "ce";
		String modelName = "ce";
		if ("en".equals(from) && "zh".equals(to)) {
			path = "ec";
			cfgName = "ec";
			modelName = "ec";
		} else if (("zh".equals(from) || "auto".equals(from))
				&& "jp".equals(to)) {
			path = "zh-jp";
			cfgName = "chsjpa";
			modelName = "chs_jpa";
		} else if ("jp".equals(from)
				&& "zh".equals(to)) {
			path = "jp-zh";
			cfgName = "jpachs";
			modelName = "jpa_chs";
		} else if (("zh".equals(from) || "auto".equals(from))
				&& "kor".equals(to)) {
			path = "zh-kr";
			cfgName = "chskor";
			modelName = "chs_kor";
		} else if ("kor".equals(from)
				&& "zh".equals(to)) {
			path = "kr-zh";
			cfgName = "korchs";
			modelName = "kor_chs";
		}  else if ("auto".equals(from)
				&& "zh".equals(to)) {
			path = "ec";
			cfgName = "ec";
			modelName = "ec";
		}  else if ("auto".equals(from)
				&& "en".equals(to)) {
			path = "ce";
			cfgName = "ce";
			modelName = "ce";
		}
		
		String baseDir = StorageUtils.getBaseDir();
		// Example: ("jp","zh") reads baseDir/jp-zh/jpachs.config.ini and initializes with model
		// "JPA_CHS". Locale.US keeps the upper-casing independent of the device locale.
		String configName = baseDir + "/" + path + "/" + cfgName + ".config.ini";
		File file = new File(configName);
		
		if (!file.exists()) {
			return TransJsonParser.toJson(rlt);
		}
		
		if (needInit != 0) {
			// Releases the previous model first. lastFrom is cleared so that, if initialization or
			// decoder creation fails, the next call initializes again.
			jniInter.Finalize();
			lastFrom = null;
			ret = jniInter.Initialize(modelName.toUpperCase(Locale.US), configName, baseDir + "/" + path);
			if (ret != 0) {
				rlt.error_code = 7340288;
				return TransJsonParser.toJson(rlt);
			}
			
			ret = jniInter.CreateDecoder();
			if (ret != 0) {
				rlt.error_code = 7340288;
				return TransJsonParser.toJson(rlt);
			}
			// The direction is recorded only after both Initialize and CreateDecoder succeed.
			lastFrom = from;
			lastTo = to;
			
			ret = jniInter.Translate(query);
			if (ret != 0) {
				rlt.error_code = 7340288;
				return TransJsonParser.toJson(rlt);
			}
			
			String result = jniInter.GetTransRes();
			rlt.error_code = 0 ;
			rlt.trans_result = result;
		} else {
			ret = jniInter.Translate(query);
			TraceLog.debug("Translate2 res:" + ret);
			if (ret != 0) {
				rlt.error_code = 7340288;
				return TransJsonParser.toJson(rlt);
			}
			
			String result = jniInter.GetTransRes();
			rlt.error_code = 0 ;
			rlt.trans_result = result;
		}
	
		return TransJsonParser.toJson(rlt);
	}
	
	/**
	 * Removes both direction folders of a language pair. Because of &&, the second folder is not
	 * attempted if the first deletion fails. Unknown langs return false.
	 */
	public boolean deleteModel(String lang) {
		String baseDir = StorageUtils.getBaseDir();
		if ("chs_eng".equals(lang)) {
			String engChsPath = baseDir + "/" + "ec";
			
			String chsEngPath = baseDir + "/" + "ce";
			File eng = new File(engChsPath);
			File chs = new File(chsEngPath);
			return deleteRecursively(eng) && deleteRecursively(chs);
		} else if ("chs_jpa".equals(lang)) {
			String chsJapPath = baseDir + "/zh-jp";
			String japChsPath = baseDir + "/jp-zh";
			File chsJap = new File(chsJapPath);
			File japChs = new File(japChsPath);
			return deleteRecursively(chsJap) && deleteRecursively(japChs);
		} else if ("chs_kor".equals(lang)) {
			String chsKorPath = baseDir + "/zh-kr";
			String korChsPath = baseDir + "/kr-zh";
			File chsKor = new File(chsKorPath);
			File korChs = new File(korChsPath);
			return deleteRecursively(chsKor) && deleteRecursively(korChs);
		}
		
		return false;
	}
	
	/**
	 * Deletes only the regular files directly inside a directory, then the directory itself.
	 * File.delete fails on a directory that still holds subfolders, and the result is then false.
	 * A missing file also gives false.
	 */
	private boolean deleteRecursively(File file) {
		if (file == null) {
			return true;
		}

		boolean success = true;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isFile()) {
					if (!children[i].delete()) {
						success = false;
					}
				}
			}
		}

		boolean s = file.delete();
		if (!s) {
			success = false;
		}

		return success;
	}
	
	/**
	 * With no network it reuses the last cached response, and with no cache the callback receives
	 * onFailue. With a network, the fetched response goes through the same handler.
	 */
	public void checkOfflinePackages(final ICheckOfflineCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// 使用缓存信息
			String response = loadOfflineResponse();
			handleOfflineResponse(callback, response);
			return;
		}
		
		OfflineListCallback c = new OfflineListCallback() {

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				TraceLog.debug("离线包信息:" + response);
				
				handleOfflineResponse(callback, response);
			}
			
			@Override
			public void onError(Throwable t, String strMsg) {
				super.onError(t, strMsg);
				if (callback != null) {
					callback.onFailue("服务器出错啦-_-");
				}
			}
		};
		
		OfflineListLoader.fetch(context, c);
	}
	
	/**
	 * The response is cached before parsing, so even an error or unparsable reply replaces the
	 * previous cache.
	 */
	private void handleOfflineResponse(ICheckOfflineCallback callback, String response) {
		saveOfflineResponse(response);
		
		List<OfflinePackage> pkgs = parseOfflinePackages(response);
		if (pkgs != null) {
			if (callback != null) {
				callback.onSuccess(pkgs);
			}
		} else {
			if (callback != null) {
				callback.onFailue("无网络或服务器出错-_-");
			}
		}
	}
	
	private void updateStates(List<OfflinePackage> pkgs) {
		for (int i = 0; i < pkgs.size(); i++) {
			OfflinePackage pack = pkgs.get(i);
			States state = computeState(pack);
			pack.state = state;
		}
	}
	
	/**
	 * Example: an installed model with no ver file reads as version 1, so a package listing ver 2
	 * becomes HAS_UPDATE. A missing model directory gives IDLE.
	 */
	private States computeState(OfflinePackage pack) {
		String lang = pack.lang;
		String modelDir = modelDirFor(lang);
		File file = new File(modelDir);
		if (file.exists() && file.isDirectory()) {
			// 模型已下载
			int localVer = getModelVersion(lang);
			if (localVer < pack.ver) {
				// 有新版本可用
				return States.HAS_UPDATE;
			} else {
				// 无新版本
				return States.DOWNLOADED;
			}
		} else {
			// 模型未下载
			return States.IDLE;
		}
	}
	
	/**
	 * Returns null for a null response, a non-zero "error", a missing or empty "list", or
	 * malformed JSON. A missing "error" reads as 0, and missing entry fields become "" or 0.
	 */
	private List<OfflinePackage> parseOfflinePackages(String response) {
		if (response == null) {
			return null;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			int error = jsonObject.optInt("error");
			if (error == 0) {
				JSONArray list = jsonObject.optJSONArray("list");
				if (list != null && list.length() > 0) {
					List<OfflinePackage> pkgs = new ArrayList<OfflinePackage>();
					JSONObject temp = null;
					for (int i = 0; i < list.length(); i++) {
						OfflinePackage pack = new OfflinePackage();
						temp = list.getJSONObject(i);
						pack.lang = temp.optString("lang");
						pack.show_ver = temp.optString("show_ver");
						pack.size = temp.optString("size");
						pack.title = temp.optString("title");
						pack.update_msg = temp.optString("update_msg");
						pack.url = temp.optString("url");
						pack.ver = temp.optInt("ver");
						
						pkgs.add(pack);
					}
					
					updateStates(pkgs);
					return pkgs;
				} 
			}

			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * commit() writes synchronously and blocks the calling thread until the preference file is
	 * saved.
	 */
	private void saveOfflineResponse(String response) {
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
			.edit()
			.putString("key_trans_openapi_offline_package_response", response)
			.commit();
	}
	
	private String loadOfflineResponse() {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
			.getString("key_trans_openapi_offline_package_response", null);
	}
	
	/**
	 * Runs on a background thread. The offline path is tried only when detection gave a supported
	 * pair; a non-empty JSON, including one that carries the engine's error code, is delivered
	 * without trying online.
	 */
	private class TranslateTask extends AsyncTask<Bundle, Void, Void> {

		@Override
		protected Void doInBackground(Bundle... params) {
			Bundle extra = params[0];
			
			detectLanguage(extra);
			
	        String detectedFrom = extra.getString("detected_from");
			TraceLog.debug("detectedFrom:" + detectedFrom);
			if (!TextUtils.isEmpty(detectedFrom)) {
				String json = translateOffline(extra);
				
				TraceLog.debug("通过SDK中的离线包翻译结果:" + json);
				if (!TextUtils.isEmpty(json)) {
					deliverResult(json);
					return null;
				}
			}
			
			translateOnline(extra);
			return null;
		}
		
	}
	
	/**
	 * Installs from assets only for "chs_eng"; any other lang without a model is left as it is.
	 */
	private class PrepareOfflineTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String lang = params[0];
			boolean hasModel = hasOfflineModel(lang);
			if (hasModel) {
				return null;
			}
			
			if ("chs_eng".equals(lang)) {
				installOfflineModel();
			}
			
			return null;
		}
		
	}
	
}
