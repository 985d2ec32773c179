// Stand-in for the IoT SDK's credential refresh listener (the SDK is not public).
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public interface IoTCredentialListener {
    void onRefreshIoTCredentialSuccess(IoTCredentialData data);

    void onRefreshIoTCredentialFailed(IoTCredentialManageError error);
}
