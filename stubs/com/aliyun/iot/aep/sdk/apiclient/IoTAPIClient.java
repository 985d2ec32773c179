// Stand-in for the IoT SDK's API client (the SDK is not public): requests go to the in-memory
// cloud (IoTCloud) and answer on its worker thread.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public interface IoTAPIClient {
    void send(IoTRequest request, IoTCallback callback);
}
