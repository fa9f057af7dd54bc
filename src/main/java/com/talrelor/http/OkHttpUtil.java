/*
 * Sends JSON bodies as synchronous OkHttp POST requests and returns the response body text
 * whatever the status code. Any exception is logged through LibLogger and turned into the error
 * marker that HttpUtil checks. A new client, with a 10-second connect timeout and a 120-second
 * read timeout, is built on every call.
 */
package com.talrelor.http;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.talrelor.LibLogger;

import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
  /**
   * Shared content type for every request body. The charset in it makes OkHttp encode the JSON
   * string as UTF-8.
   */
  public final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

  @SuppressWarnings("Duplicates")
  public static String postJson(String url, String json) {
    try {
      OkHttpClient client = new OkHttpClient()
              .newBuilder()
              .connectTimeout(10, TimeUnit.SECONDS)
              .readTimeout(120, TimeUnit.SECONDS)
              .build();
      RequestBody requestBody = RequestBody.create(JSON_TYPE, json);
      Request request = new Request.Builder().url(url).post(requestBody).build();
      // executes the call synchronously and reads the response body as a string
      return client.newCall(request).execute().body().string();
    } catch (Exception e) {
      LibLogger.error("okhttp http postJson : " + e.toString());
    }
    // Returned after any failure, including a null response body, which surfaces as an exception
    // caught above.
    return "LIBAPI_HTTP_REQUEST_ERROR";
  }

  @SuppressWarnings("Duplicates")
  public static String postJsonWithHost(String url, String host, String json) {
    try {
      OkHttpClient client = new OkHttpClient()
              .newBuilder()
              .connectTimeout(10, TimeUnit.SECONDS)
              .readTimeout(120, TimeUnit.SECONDS)
              .build();
      RequestBody requestBody = RequestBody.create(JSON_TYPE, json);
      Request request;
      // A null host, or one of five characters or fewer, is ignored and the request uses the host
      // from the URL. A longer value overrides the Host header.
      if (host != null && host.length() > 5) {
        request = new Request.Builder().url(url).header("Host", host).post(requestBody).build();
      } else {
        request = new Request.Builder().url(url).post(requestBody).build();
      }

      // executes the call synchronously and reads the response body as a string
      return client.newCall(request).execute().body().string();
    } catch (Exception e) {
      LibLogger.error("okhttp http postJson : " + e.toString());
    }
    return "LIBAPI_HTTP_REQUEST_ERROR";
  }


}
