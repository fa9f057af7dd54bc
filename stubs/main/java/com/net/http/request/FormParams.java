// Stand-in for the com.net.http HTTP client's form parameters (no registry serves that client).
package com.net.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormParams {
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public void addBodyParam(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
