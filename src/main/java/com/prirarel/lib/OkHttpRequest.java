/*
 * Sends an HTTP request through a shared OkHttp client and returns the response body as a string.
 * For GET, sendRequest appends the params map to the URL as a query string. For every other method
 * it builds a multipart form: File values become file parts, Bitmap values are written as JPEG
 * into the cache directory and attached, and other non-null values become text fields. The client
 * is built on the first call and reused after that.
 */
package com.prirarel.lib;

import android.graphics.Bitmap;
import android.util.Log;

import com.prirarel.lib.provision.GameProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class OkHttpRequest {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType
            .parse("text/x-markdown; charset=utf-8");
    /**
     * Built lazily by newCall and shared by every later request.
     */
    static OkHttpClient client;

    public interface Method {
        /**
         * 已过期的
         */
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    /**
     * The call goes through OkHttp's synchronous execute, so this method blocks until the whole
     * body is read.
     */
    public static String sendRequest(int method, String url,
                                     Map<String, Object> params) throws Exception {
        // Sets the process-wide default for HttpsURLConnection; the OkHttp client built in newCall
        // does not take its verifier from this setting.
        HttpsURLConnection.setDefaultHostnameVerifier(
                SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        // In debug mode, logs the URL and the params as JSON before the query string is appended.
        if (GameProxy.isShowDebug) {
            if (params != null) {
                Log.e("test", "******* URL:" + url + "; params=" + BaseMethod.getGson().toJson(params));
            } else {
                Log.e("test", "******* URL:" + url);
            }
        }
        Request request = null;
        if (method == Method.GET) {
            if (params != null) {
                Set keyset = params.keySet();
                int paramCount = 0;
                Iterator iter = keyset.iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    // The first key adds '?', so the URL must not already carry a query. For
                    // example, ".../list" with {a:1, b:"x y"} becomes ".../list?a=1&b=x+y", in map
                    // iteration order.
                    if (paramCount == 0) {
                        url += "?";
                    } else {
                        url += "&";
                    }
                    paramCount++;
                    // String.valueOf turns a null value into the text "null", whereas the form
                    // branch skips null values.
                    url += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
                }
            }
            request = new Request.Builder().url(url).build();
        } else {
            if (params != null) {
                Set keys = params.keySet();
                Iterator i = keys.iterator();
                while (i.hasNext()) {
                    String key = (String) i.next();
                    Object o = params.get(key);
                    if (o instanceof File || o instanceof Bitmap) {
                        break;
                    }
                }
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // FORM makes the body multipart/form-data, which is what allows file and text fields
            // to share one request.
            builder.setType(MultipartBody.FORM);
            if (params != null) {
                Set keys = params.keySet();
                Iterator keyIter = keys.iterator();
                while (keyIter.hasNext()) {
                    String key = (String) keyIter.next();
                    Object object = params.get(key);
                    if (object instanceof File) {
                        File file = (File) object;
                        // File parts are always labeled text/x-markdown, whatever the file
                        // contains.
                        builder.addFormDataPart(key, file.getName(),
                                RequestBody.create(MEDIA_TYPE_MARKDOWN, file));
                    } else if (object instanceof Bitmap) {
                        // A random name keeps concurrent uploads from overwriting each other's
                        // cache file; JPEG quality is 90.
                        String fileName = uuid() + ".jpg";
                        File file = new File(BaseMethod.getContext().getCacheDir(), fileName);
                        FileOutputStream os = null;
                        try {
                            os = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // The exception is rethrown, so sendRequest fails instead of sending a
                            // form without this part.
                            throw e;
                        }
                        Bitmap bm = (Bitmap) object;
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        os.close();
                        builder.addFormDataPart(key, file.getName(),
                                RequestBody.create(MediaType.parse("image/jpeg"), file));
                    } else if (object != null) {
                        // Text fields get a bare Content-Disposition header and a body with no
                        // media type.
                        builder.addPart(Headers.of("Content-Disposition",
                                "form-data; name=\"" + key + "\""),
                                RequestBody.create(null, object.toString()));
                    }

                }
            }
            RequestBody requestBody = builder.build();
            // PUT, DELETE and PATCH keep their method; every other constant posts.
            String name = method == Method.PUT ? "PUT" : method == Method.DELETE ? "DELETE" : method == Method.PATCH ? "PATCH" : "POST";
            request = new Request.Builder().url(url).method(name, requestBody).build();
        }

        // The body is read fully into a string without checking the status code, so error
        // responses return their body as well.
        Response response = newCall(request);
        String json = response.body().string();
        return json;
    }

    /**
     * Builds the client on first use with a 3 s connect, 30 s write and 10 s read timeout.
     */
    private static Response newCall(Request request) throws IOException {
        if (client == null)
            client = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        Response response = client.newCall(request).execute();
        return response;
    }

    /**
     * Returns a random UUID as 32 hex characters with the dashes removed.
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}
