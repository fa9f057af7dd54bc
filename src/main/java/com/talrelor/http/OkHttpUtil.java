package com.talrelor.http;

import a.t;
import a.u;
import a.x;
import a.y;

import com.talrelor.LibLogger;

import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
  public final static t JSON_TYPE = t.a("application/json; charset=utf-8");

  @SuppressWarnings("Duplicates")
  public static String postJson(String url, String json) {
    try {
      u client = new u()
              .x()
              .a(10, TimeUnit.SECONDS)
              .b(120, TimeUnit.SECONDS)
              .a();
      y requestBody = y.a(JSON_TYPE, json);
      x request = new x.a_2().a(url).a(requestBody).a();
      // executes the call synchronously and reads the response body as a string
      return client.a(request).a().e().e();
    } catch (Exception e) {
      LibLogger.error("okhttp http postJson : " + e.toString());
    }
    return "LIBAPI_HTTP_REQUEST_ERROR";
  }

  @SuppressWarnings("Duplicates")
  public static String postJsonWithHost(String url, String host, String json) {
    try {
      u client = new u()
              .x()
              .a(10, TimeUnit.SECONDS)
              .b(120, TimeUnit.SECONDS)
              .a();
      y requestBody = y.a(JSON_TYPE, json);
      x request;
      if (host != null && host.length() > 5) {
        request = new x.a_2().a(url).a("Host", host).a(requestBody).a();
      } else {
        request = new x.a_2().a(url).a(requestBody).a();
      }

      // executes the call synchronously and reads the response body as a string
      return client.a(request).a().e().e();
    } catch (Exception e) {
      LibLogger.error("okhttp http postJson : " + e.toString());
    }
    return "LIBAPI_HTTP_REQUEST_ERROR";
  }


}
