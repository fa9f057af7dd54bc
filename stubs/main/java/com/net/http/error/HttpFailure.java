// Stand-in for the com.net.http HTTP client's failure type (no registry serves that client).
package com.net.http.error;

public class HttpFailure extends Exception {
    public HttpFailure(Throwable cause) {
        super(cause);
    }
}
