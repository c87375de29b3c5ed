/*
 * Builds one HTTP POST per file, sending the file's bytes as the body and the request's metadata
 * in the URL query string. Each public method first collects the metadata into an ordered map,
 * then hands each file path to post. post throws on the first missing file, on a missing server
 * setting or on a non-2xx answer, so the remaining files of the same request are not sent.
 */
package com.tordaza.network;

import com.tordaza.networkmodels.upload.UploadCrashOrAnrRequest;
import com.tordaza.networkmodels.upload.UploadFile;
import com.tordaza.networkmodels.upload.UploadRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Upload service: POSTs each file of a request to the upload server, whose address is the system
 * property "tordaza.upload.url". Recording data goes to /data, crashes to /crash, ANRs to /anr.
 */
public class b {

    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public void a(UploadRequest request) throws IOException {
        // LinkedHashMap keeps insertion order, so the query parameters appear in this order; post
        // later drops any entry whose value is null.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("versionKey", request.getVersionKey());
        params.put("skey", request.getSkey());
        params.put("deviceId", request.getDeviceId());
        params.put("screenDescription", request.getScreenDescription());
        params.put("timeInMillis", request.getTimeInMillisString());
        params.put("zipName", request.getZipName());
        params.put("s3Url", request.getS3Url());
        // A null file list sends nothing and returns normally.
        if (request.getFiles() != null) {
            for (UploadFile file : request.getFiles()) {
                // The same map is reused for every file, so recodingType is overwritten each time
                // rather than added, and it keeps its first position in the order.
                params.put("recodingType", String.valueOf(file.getRecodingType()));
                post("data", file.getFilePath(), params);
            }
        }
    }

    // Crash upload.
    public void b(UploadCrashOrAnrRequest request) throws IOException {
        upload("crash", request);
    }

    // ANR upload.
    public void a(UploadCrashOrAnrRequest request) throws IOException {
        upload("anr", request);
    }

    private void upload(String kind, UploadCrashOrAnrRequest request) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("versionKey", request.getVersionKey());
        params.put("fileName", request.getFileName());
        params.put("deviceId", request.getDeviceId());
        // The single filePath, when set, goes first, then each listed file. Both may be present,
        // and with neither the method sends nothing and raises no error.
        List<String> paths = new ArrayList<>();
        if (request.getFilePath() != null) {
            paths.add(request.getFilePath());
        }
        if (request.getFiles() != null) {
            for (UploadFile file : request.getFiles()) {
                paths.add(file.getFilePath());
            }
        }
        for (String path : paths) {
            post(kind, path, params);
        }
    }

    private void post(String kind, String path, Map<String, String> params) throws IOException {
        // A null path, or one that is not a regular file (missing or a directory), fails before
        // any network work.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("No file to upload: " + path);
        }
        // The property is read on every call, so a changed value takes effect on the next file.
        String server = System.getProperty("tordaza.upload.url");
        if (server == null) {
            throw new IOException("tordaza.upload.url is not set");
        }
        StringBuilder url = new StringBuilder(server).append('/').append(kind)
                .append("?name=").append(URLEncoder.encode(file.getName(), "UTF-8"));
        // Only the values are encoded; the parameter names are appended as they are.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.append('&').append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // try-with-resources closes the body stream before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(file.toPath(), out);
            }
            int code = connection.getResponseCode();
            // Redirects (3xx) count as failures, the same as errors.
            if (code < 200 || code > 299) {
                throw new IOException("Upload of " + file.getName() + " answered " + code);
            }
        } finally {
            // disconnect runs after both success and failure, so the connection is released either
            // way.
            connection.disconnect();
        }
    }
}
