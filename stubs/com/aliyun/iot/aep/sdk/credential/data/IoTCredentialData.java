// Stand-in for the IoT SDK's credential data (the SDK is not public).
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String identity, token, accessKeyId, accessKeySecret, url, cloudUserId, loginNotification;
    public Boolean isCN;

    @Override
    public String toString() { return "IoTCredentialData(identity=" + identity + ", url=" + url + ", isCN=" + isCN + ")"; }
}
