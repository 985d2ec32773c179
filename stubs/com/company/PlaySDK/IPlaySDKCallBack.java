// Stand-in for the player SDK (com.company.PlaySDK, not public): its callback interfaces.
package com.company.PlaySDK;

public class IPlaySDKCallBack {
    /** Captured microphone audio (PLAYOpenAudioRecord). */
    public interface pCallFunction {
        void invoke(byte[] pDataBuffer, int nBufferLen, long pUserData);
    }

    /** The end of a file opened with PLAYOpenFile was played. */
    public interface fpFileEndCBFun {
        void invoke(int nPort, long pUserData);
    }

    /** A data recording (PLAYStartDataRecord) failed. */
    public interface fRecordErrorCallBack {
        void invoke(int nPort, long pUserData);
    }
}
