// Stand-in for the LAN device SDK (com.company.NetSDK, not public): talk audio formats.
package com.company.NetSDK;

public class SDKDEV_TALKFORMAT_LIST {
    public Format[] type = {new Format()};

    public static class Format {
        public int encodeType;
        public int dwSampleRate;
        public int nAudioBit;
        public int nPacketPeriod;
    }
}
