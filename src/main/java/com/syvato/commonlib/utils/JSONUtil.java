/*
 * Helpers for reading text from app assets or streams and for parsing JSON with a shared Gson
 * instance.
 */
package com.syvato.commonlib.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.syvato.commonlib.gson.GsonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JSONUtil {

    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "utf-8"))) {
            String line;
            // Lines are joined without separators, so line breaks are dropped, and on an
            // IOException whatever was read so far, possibly an empty string, is returned.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static <T> T JsonToObject(String jsonData, Class<T> cls) {
        return GsonUtil.getGsonInstance().fromJson(jsonData, cls);
    }

    public static String readStreamToString(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] temp = new byte[1024];
        int size = 0;
        try {
            // Copies in 1024-byte chunks, so a 2500-byte stream is read as 1024, 1024 and 452
            // bytes before read returns -1.
            while ((size = inputStream.read(temp)) != -1) {
                byteArrayOutputStream.write(temp, 0, size);
            }
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] streamData = byteArrayOutputStream.toByteArray();
        try {
            // The input stream is closed here, so callers must not reuse it.
            inputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Decodes with the platform default charset.
        return new String(streamData);
    }
}
