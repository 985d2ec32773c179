// Stand-in for the IoT SDK's API response (the SDK is not public): code 200 means success; data is
// a JSON object or array, a string, a number, a boolean or null.
package com.aliyun.iot.aep.sdk.apiclient.callback;

public class IoTResponse {
    private final int code;
    private final Object data;
    private final String message;

    public IoTResponse(int code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() { return code; }
    public Object getData() { return data; }
    public String getMessage() { return message; }
    public String getLocalizedMsg() { return message; }

    @Override
    public String toString() { return "IoTResponse(code=" + code + ", data=" + data + ", message=" + message + ")"; }
}
