/*
 * Posts JSON through XUtilsHttp first and retries with OkHttpUtil when that returns null, an empty
 * string or the shared error marker. The marker from the second attempt is turned into "", so
 * callers see an empty string when both clients fail.
 */
package com.talrelor.http;

public class HttpUtil {
  public static String postJson(String url, String json) {
    String repsonse = XUtilsHttp.postJson(url, json);
    if (repsonse == null || repsonse.length() < 1 || repsonse.equals("LIBAPI_HTTP_REQUEST_ERROR")) {
      repsonse = OkHttpUtil.postJson(url, json);
    }

    return repsonse.equals("LIBAPI_HTTP_REQUEST_ERROR") ? "" : repsonse;
  }

  public static String postJsonWithHost(String url, String host, String json) {
    String repsonse = XUtilsHttp.postJsonWithHost(url, host, json);
    if (repsonse == null || repsonse.length() < 1 || repsonse.equals("LIBAPI_HTTP_REQUEST_ERROR")) {
      repsonse = OkHttpUtil.postJsonWithHost(url, host, json);
    }
    return repsonse.equals("LIBAPI_HTTP_REQUEST_ERROR") ? "" : repsonse;

  }
}
