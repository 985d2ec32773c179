// Stand-in for the IoT SDK's client factory (the SDK is not public).
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {
    public IoTAPIClient getClient() {
        return IoTCloud.INSTANCE::send;
    }
}
