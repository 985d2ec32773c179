// Stand-in for the IoT SDK's request builder (the SDK is not public).
package com.aliyun.iot.aep.sdk.apiclient.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class IoTRequestBuilder {
    private String path, apiVersion, authType;
    private Map<String, Object> params;

    public IoTRequestBuilder setPath(String path) { this.path = path; return this; }
    public IoTRequestBuilder setApiVersion(String apiVersion) { this.apiVersion = apiVersion; return this; }
    public IoTRequestBuilder setAuthType(String authType) { this.authType = authType; return this; }
    public IoTRequestBuilder setParams(Map<String, ?> params) {
        this.params = params == null ? null : new LinkedHashMap<>(params);
        return this;
    }

    public IoTRequest build() { return new IoTRequest(path, apiVersion, authType, params); }
}
