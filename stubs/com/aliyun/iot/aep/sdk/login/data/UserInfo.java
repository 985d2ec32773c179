// Stand-in for the IoT SDK's user of the session (the SDK is not public).
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public String userId, userNick;
}
