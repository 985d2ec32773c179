// Stand-in for the IoT SDK's login (the SDK is not public): the in-memory cloud turns an auth code
// into a session of one of its accounts. Callbacks come on the cloud's worker thread.
package com.aliyun.iot.aep.sdk.login;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class LoginBusiness {
    public static void authCodeLogin(String authCode, ILoginCallback callback) {
        IoTCloud.INSTANCE.post(() -> {
            if (!IoTSmart.isInitialized()) callback.onLoginFailed(-1, "IoT SDK not initialised");
            else if (IoTCloud.INSTANCE.login(authCode)) callback.onLoginSuccess();
            else callback.onLoginFailed(401, "invalid auth code");
        });
    }

    public static void logout(ILogoutCallback callback) {
        IoTCloud.INSTANCE.post(() -> {
            IoTCloud.INSTANCE.logout();
            callback.onLogoutSuccess();
        });
    }

    /** Null when no one is logged in. */
    public static UserInfo getUserInfo() { return IoTCloud.INSTANCE.userInfo(); }
}
