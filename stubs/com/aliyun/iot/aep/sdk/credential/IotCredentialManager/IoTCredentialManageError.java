// Stand-in for the IoT SDK's credential error (the SDK is not public): detail is an Exception or
// an IoTResponse.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

public class IoTCredentialManageError {
    private final Object detail;
    private final String message;

    public IoTCredentialManageError(Object detail, String message) {
        this.detail = detail;
        this.message = message;
    }

    public Object getDetail() { return detail; }
    public String getMessage() { return message; }
    public String getLocalizedMessage() { return message; }
}
