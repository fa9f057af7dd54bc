// Stand-in for the com.net.http HTTP client's response holder (no registry serves that client).
package com.net.http.request;

public class HttpResult<T> {
    /**
     * The response body text.
     */
    public T result;

    public HttpResult(T result) {
        this.result = result;
    }
}
