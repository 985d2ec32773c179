// Stand-in for the LAN device SDK (com.company.NetSDK, not public): a face recognition event; its scene picture lies in the event's buffer.
package com.company.NetSDK;

public class DEV_EVENT_FACERECOGNITION_INFO extends NET_EVENT_INFO {
    public PicInfo stuGlobalScenePicInfo = new PicInfo();

    public static class PicInfo {
        public int dwOffSet;
        public int dwFileLenth;
    }
}
