/*
 * Stand-in for the translate app's service (a host program that can't be had here), the one that
 * TranslateOfflineClient binds with the action com.baidu.baidutranslate.action.AidlTranslateAction.
 * It keeps the registered callback and answers each request by translating the Intent's extras word by word
 * (WordTranslator), in the JSON that TransJsonParser.parseResult reads.
 */
package stubs;

import android.content.Intent;
import android.os.RemoteException;

import com.baidu.baidutranslate.aidl.ITranslateCallback;
import com.baidu.baidutranslate.aidl.ITranslateService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateAppService extends ITranslateService.Stub {

    private ITranslateCallback callback;

    @Override
    public void request(Intent request) throws RemoteException {
        String query = request.getStringExtra("query");
        String from = request.getStringExtra("from");
        String to = request.getStringExtra("to");
        if ("auto".equals(from) && request.hasExtra("detected_from")) {
            from = request.getStringExtra("detected_from");
        }
        try {
            JSONObject answer = new JSONObject().put("from", from).put("to", to).put("trans_result", new JSONArray()
                    .put(new JSONObject().put("src", query).put("dst", WordTranslator.translate(query, from, to))));
            if (callback != null) {
                callback.onResult(answer.toString());
            }
        } catch (JSONException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public void registCallback(ITranslateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregistCallback() {
        callback = null;
    }
}
