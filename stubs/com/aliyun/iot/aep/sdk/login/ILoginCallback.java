// Stand-in for the IoT SDK's login callback (the SDK is not public).
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String reason);
}
