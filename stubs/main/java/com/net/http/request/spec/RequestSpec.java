// Stand-in for the com.net.http HTTP client's request spec (no registry serves that client).
package com.net.http.request.spec;

public class RequestSpec {
    public enum Method {
        POST
    }
}
