/*
 * Performs the same JSON POSTs as OkHttpUtil through the org.xutils request API. Any Throwable is
 * logged and replaced with the error marker that HttpUtil tests for. Only a 120-second connect
 * timeout is set here.
 */
package com.talrelor.http;

import com.talrelor.LibLogger;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class XUtilsHttp {
  public static String postJson(String url, String json) {
    try {
      RequestParams params = new RequestParams(url);
      params.setAsJsonContent(true);
      params.setBodyContent(json);
      params.setConnectTimeout(120 * 1000); // 连接超时时间

      // A null or empty result here also makes HttpUtil fall back to OkHttp.
      String out = x.http().postSync(params, String.class);
      return out;
    } catch (Throwable throwable) {
      LibLogger.error("xutils3 http postJson : " + throwable.toString());
    }
    return "LIBAPI_HTTP_REQUEST_ERROR";
  }

  public static String postJsonWithHost(String url, String host, String json) {
    try {
      RequestParams params = new RequestParams(url);
      params.setAsJsonContent(true);
      params.setBodyContent(json);
      params.setConnectTimeout(120 * 1000); // 连接超时时间
      // Same rule as the OkHttp path: a null host, or one of at most five characters, leaves the
      // header unset.
      if (host != null && host.length() > 5) {
        params.setHeader("HOST", host);
      }
      String out = x.http().postSync(params, String.class);
      return out;
    } catch (Throwable throwable) {
      LibLogger.error("xutils3 http postJson : " + throwable.toString());
    }
    return "LIBAPI_HTTP_REQUEST_ERROR";
  }
}
