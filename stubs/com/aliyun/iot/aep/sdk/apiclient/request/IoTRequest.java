// Stand-in for the IoT SDK's API request (the SDK is not public): a path, version, auth type and params.
package com.aliyun.iot.aep.sdk.apiclient.request;

import java.util.Collections;
import java.util.Map;

public class IoTRequest {
    private final String path, apiVersion, authType;
    private final Map<String, Object> params;

    IoTRequest(String path, String apiVersion, String authType, Map<String, Object> params) {
        this.path = path;
        this.apiVersion = apiVersion;
        this.authType = authType;
        this.params = params == null ? Collections.emptyMap() : params;
    }

    public String getPath() { return path; }
    public String getApiVersion() { return apiVersion; }
    public String getAuthType() { return authType; }
    public Map<String, Object> getParams() { return params; }
}
