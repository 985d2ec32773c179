// Stand-in for the IoT SDK's token-invalid listener (the SDK is not public).
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

public interface IoTTokenInvalidListener {
    void onIoTTokenInvalid();
}
