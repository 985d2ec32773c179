// Stand-in for the IoT SDK's entry point (the SDK is not public): init, language and the country
// choice, held in memory for the run. The country list comes from the in-memory cloud's seed.
package com.aliyun.iot.aep.sdk;

import android.app.Application;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.List;

public class IoTSmart {
    private static InitConfig config;
    private static String productScope;
    private static String language = "en-US";
    private static Country country;

    /**
     * Only the config is kept and the Application is ignored in this stub, so any non-null config
     * makes isInitialized true; the real SDK uses the Application to start its own modules.
     */
    public static void init(Application application, InitConfig initConfig) { config = initConfig; }

    public static boolean isInitialized() { return config != null; }

    public static void setProductScope(String scope) { productScope = scope; }

    public static void setLanguage(String lang) { language = lang; }

    public static String getLanguage() { return language; }

    public static Country getCountry() { return country; }

    public static void setCountry(Country c) { country = c; }

    public static void getCountryList(ICountryListGetCallBack callBack) {
        IoTCloud.INSTANCE.post(() -> {
            if (isInitialized()) callBack.onSucess(IoTCloud.INSTANCE.countries());
            else callBack.onFail("SDK_NOT_INIT", -1, "IoT SDK not initialised");
        });
    }

    /** The same list as a response whose data is a JSON array of countries. */
    public static void getCountryList(IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder().setPath("/country/list").build();
        IoTCloud.INSTANCE.post(() -> {
            if (isInitialized()) callback.onResponse(request, new IoTResponse(200, IoTCloud.INSTANCE.countriesJson(), "success"));
            else callback.onFailure(request, new IllegalStateException("IoT SDK not initialised"));
        });
    }

    public static class InitConfig {
        int regionType;
        String productEnv;
        boolean debug;
        AppKeyConfig appKeyConfig;
        PushConfig pushConfig;

        public InitConfig setRegionType(int regionType) { this.regionType = regionType; return this; }
        public InitConfig setProductEnv(String productEnv) { this.productEnv = productEnv; return this; }
        public InitConfig setDebug(boolean debug) { this.debug = debug; return this; }
        public InitConfig setAppKeyConfig(AppKeyConfig config) { this.appKeyConfig = config; return this; }
        public InitConfig setPushConfig(PushConfig config) { this.pushConfig = config; return this; }
    }

    public static class AppKeyConfig {
        public String appKey, appSecret;
    }

    public static class PushConfig {
        public String fcmApplicationId, fcmSendId, xiaomiAppId, xiaomiAppkey, oppoAppKey, oppoAppSecret;
    }

    public static class Country {
        public String areaName, code, domainAbbreviation, pinyin;
    }

    public interface ICountryListGetCallBack {
        void onSucess(List<Country> countries);

        void onFail(String errorCode, int code, String errorMessage);
    }
}
