// Stand-in for the IoT SDK's credential manager (the SDK is not public): the in-memory cloud issues
// the credential of the logged-in identity; an answer of 401 calls the token-invalid listener.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.content.Context;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public class IoTCredentialManageImpl {
    private static IoTCredentialManageImpl instance;
    private IoTTokenInvalidListener tokenInvalidListener;

    /** Null until IoTSmart.init has run. */
    public static synchronized IoTCredentialManageImpl getInstance(Context context) {
        if (!IoTSmart.isInitialized()) return null;
        if (instance == null) instance = new IoTCredentialManageImpl();
        return instance;
    }

    /** Tells the listener, if any, that the cloud refused the token. */
    public static synchronized void tokenInvalid() {
        if (instance != null && instance.tokenInvalidListener != null) instance.tokenInvalidListener.onIoTTokenInvalid();
    }

    public String getIoTIdentity() {
        IoTCredentialData data = IoTCloud.INSTANCE.getCredential();
        return data == null ? null : data.identity;
    }

    public void setIotTokenInvalidListener(IoTTokenInvalidListener listener) { tokenInvalidListener = listener; }

    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        IoTCloud.INSTANCE.post(() -> {
            IoTCredentialData data = IoTCloud.INSTANCE.refreshCredential();
            if (data != null) listener.onRefreshIoTCredentialSuccess(data);
            else listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(new IllegalStateException("not logged in"), "not logged in"));
        });
    }
}
