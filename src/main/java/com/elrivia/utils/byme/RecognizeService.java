package com.elrivia.utils.byme;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.elrivia.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Text recognition of a picture file by the Baidu OCR service. A listener gets the service's JSON
 * (onRawResult); a list listener gets the recognised lines (onResult) or the failure (onError).
 */
public class RecognizeService {

    public interface ServiceListener {
        void onRawResult(String rawResult);
    }

    public abstract static class ServiceListListener implements ServiceListener {

        public abstract void onResult(List<String> data);

        public abstract void onError(Throwable throwable);

        /**
         * The lines are the "words" of the JSON's "words_result" entries.
         */
        @Override
        public void onRawResult(String rawResult) {
            List<String> lines = new ArrayList<>();
            try {
                JsonArray words = JsonUtils.fromJson(rawResult, JsonObject.class).getAsJsonArray("words_result");
                for (int i = 0; i < words.size(); i++) {
                    lines.add(words.get(i).getAsJsonObject().get("words").getAsString());
                }
            } catch (Exception e) {
                onError(e);
                return;
            }
            onResult(lines);
        }
    }

    /**
     * A failure reaches a list listener's onError, a plain listener's onRawResult as its message.
     */
    public static void recAccurateBasic(Context context, String filePath, final ServiceListener listener) {
        GeneralBasicParams params = new GeneralBasicParams();
        params.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeAccurateBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                listener.onRawResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                if (listener instanceof ServiceListListener) {
                    ((ServiceListListener) listener).onError(error);
                } else {
                    listener.onRawResult(error.getMessage());
                }
            }
        });
    }
}
