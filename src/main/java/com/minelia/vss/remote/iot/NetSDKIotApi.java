/*
 * Wraps static INetSDK calls behind one lazily created shared instance. initNetSdkLib must succeed
 * before login, and the login ID that login returns is then passed to the query, alarm-output,
 * arming, PTZ and snapshot methods. Failed calls come back as false, -1 or null, and several
 * methods also catch exceptions and return the same. The outValue field is reused as the output
 * slot for several SDK calls, and mbInit records whether Init succeeded so that the synchronized
 * init and cleanup pair up.
 */
package com.minelia.vss.remote.iot;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fHaveReConnect;
import com.company.NetSDK.CFG_CAP_EVENTMANAGER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_IN_SNAP_PIC_TO_FILE_PARAM;
import com.company.NetSDK.NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_OUT_SNAP_PIC_TO_FILE_PARAM;
import com.company.NetSDK.NET_PARAM;
import com.minelia.vss.bean.NetDevice;

import java.util.Random;

public class NetSDKIotApi {
    /**
     * One Integer passed as the output argument to the config, IO-state, device-state and
     * system-info calls alike.
     */
    private Integer outValue = new Integer(0);
    /**
     * True from a successful INetSDK.Init until the next cleanup; read and written only inside the
     * two synchronized methods.
     */
    private boolean mbInit = false;

    private NetSDKIotApi() {

    }

    /**
     * Holder idiom: the JVM initializes this class, and with it the instance, on the first
     * getInstance call, so creation is lazy and happens once.
     */
    public static class SingletonHolder {
        public static NetSDKIotApi instance = new NetSDKIotApi();

        private SingletonHolder() {
        }
    }

    public static NetSDKIotApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Reads a configuration in two steps: the SDK fills a char buffer of the given length for
     * szCommand on the channel with a 10000 timeout, then ParseData decodes that text into obj.
     * The result is true only if both steps succeed.
     */
    public boolean GetDevConfig(String szCommand, Object obj, long lLoginID, int nChannel, int length) {
        char[] szOutBuffer = new char[length];

        if (INetSDK.GetNewDevConfig(lLoginID, szCommand, nChannel, szOutBuffer, length, outValue, 10000)) {
            if (!INetSDK.ParseData(szCommand, szOutBuffer, obj, null)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * trim strips every leading and trailing char at or below U+0020, so NUL padding in the byte
     * array is removed as well; decoding uses the platform default charset.
     */
    public static String toString(byte[] byteArray) {
        return new String(byteArray).trim();
    }

    /**
     * init the net sdk lib
     *
     * @param cbHaveReConnect: re-connect callback function pointer;
     * cbDisConnect: offline callback function pointer;
     */
    public synchronized void initNetSdkLib(CB_fHaveReConnect cbHaveReConnect, CB_fDisConnect cbDisConnect) {
        // Any exception is caught and dropped; if one is thrown after mbInit is set, the flag
        // stays true and the remaining setup steps are skipped.
        try {
            // Runs on every call, even when mbInit is already true.
            INetSDK.LoadLibrarys();

            if (mbInit) {
                return;
            }
            // The flag is set only after Init succeeds, so a failed Init is retried on a later call.
            // Only cleanup() clears it.
            if (!INetSDK.Init(cbDisConnect)) {
                return;
            }
            mbInit = true;
            {
                // mobile option flags for the optimize mode
                int nParam = 4159;
                if (!INetSDK.SetOptimizeMode(3, nParam)) {
                    StringBuilder str = new StringBuilder();
                    str.append("SetOptimizeMode-EM_OPT_TYPE_MOBILE_OPTION failed,pParam:").append(nParam)
                            .append("LastError:")
                            .append(INetSDK.GetLastError());
                }
            }

            // Registered only after Init has succeeded; the disconnect callback was handed to Init
            // itself.
            INetSDK.SetAutoReconnect(cbHaveReConnect);
            //close the log
            INetSDK.LogClose();

            //Set the network parameters
            NET_PARAM stuNetParam = new NET_PARAM();
            // Values passed to the SDK: 10000 for connect and wait, 30000 for record search.
            stuNetParam.nConnectTime = 10000;
            stuNetParam.nWaittime = 10000;
            stuNetParam.nSearchRecordTime = 30000;
            INetSDK.SetNetworkParam(stuNetParam);
        } catch (Exception e) {

        }
    }

    /**
     * cleanup the net sdk lib
     *
     */
    public synchronized void cleanup() {
        // Does nothing unless Init succeeded, so calling it twice or before init is harmless.
        if (mbInit) {
            INetSDK.Cleanup();
            mbInit = false;
        }
    }

    /**
     * Copies the device's IP, user name and password bytes into fixed arrays. If a string's bytes
     * exceed its array, arraycopy throws, and a non-numeric port makes parseInt throw; neither
     * exception is caught here.
     */
    public long login(NetDevice dev) {
        NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY loginParam = new NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY();
        byte[] pDvrIP = dev.getIP().getBytes();
        System.arraycopy(pDvrIP, 0, loginParam.szIP, 0, pDvrIP.length);
        loginParam.nPort = Integer.parseInt(dev.getPort());
        byte[] pUserName = dev.getUserName().getBytes();
        System.arraycopy(pUserName, 0, loginParam.szUserName, 0, pUserName.length);
        byte[] pPwd = dev.getPassword().getBytes();
        System.arraycopy(pPwd, 0, loginParam.szPassword, 0, pPwd.length);
        loginParam.emSpecCap = 0;

        NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY outParam = new NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY();
        long lLoginID = INetSDK.LoginWithHighLevelSecurity(loginParam, outParam);
        // A nonzero ID counts as success; only then are the two local modes set, and this ID is
        // what the other methods take as lLoginID.
        if (lLoginID != 0) {
            INetSDK.SetLocalMode(lLoginID, 101, 3);
            INetSDK.SetLocalMode(lLoginID, 102, 1);
        }
        return lLoginID;
    }

    /**
     * IO control, mainly to get the host status and alarm linkage control 获取输入输出个数
     *
     * @return -1: failed; other: success
     */
    public int getChannel(long lLoginID, int iType) {
        try {
            // Passing a null array asks only for the count, which is then read back from outValue;
            // iType selects the IO kind.
            if (!INetSDK.QueryIOControlState(lLoginID, iType, null, outValue, 3000)) {
                return -1;
            } else {
                return outValue;
            }
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * IO control, mainly to get the host status and alarm linkage control
     * 遥控;联动
     *
     * @return null: failed; other: success
     */
    public ALARM_CONTROL[] getAlarmOutputChnState(long lLoginID) {
        try {
            // First counts the outputs, then sizes the array with empty ALARM_CONTROL objects for
            // the second query to fill. A count of -1 makes new ALARM_CONTROL[-1] throw
            // NegativeArraySizeException, which the catch turns into null.
            int count = getChannel(lLoginID, 2);
            ALARM_CONTROL[] alarmOutputChnState = new ALARM_CONTROL[count];
            for (int i = 0; i < alarmOutputChnState.length; i++) {
                alarmOutputChnState[i] = new ALARM_CONTROL();
            }
            if (!INetSDK.QueryIOControlState(lLoginID, 2, alarmOutputChnState, outValue, 3000)) {
                return null;
            } else {
                return alarmOutputChnState;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public boolean setAlarmOutputChnState(long lLoginID, int channel, int state) {
        try {
            ALARM_CONTROL[] alarmOutValues = new ALARM_CONTROL[1];
            alarmOutValues[0] = new ALARM_CONTROL();
            // channel and state are narrowed to short, so out-of-range values wrap; for example,
            // 65536 becomes 0.
            alarmOutValues[0].index = (short) channel;
            alarmOutValues[0].state = (short) state;

            return INetSDK.IOControl(lLoginID, 2, alarmOutValues);
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Query remote device status
     */
    public boolean getDevState(long lLoginID, int channel) {
        Integer emType = new Integer(0);
        if (!INetSDK.QueryRemotDevState(lLoginID, 0x35, channel, emType, outValue, 3000)) {
            return false;
        }
        // True only when the query succeeded and emType then equals 1; any other value gives
        // false.
        if (emType == 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Query whether the bullet head is armed or not
     */

    public boolean getArmState(long lLoginID) {
        NET_CFG_DISABLE_LINKAGE linkage = new NET_CFG_DISABLE_LINKAGE();

        // A failed read returns false, the same as bEnable being false, so the caller cannot tell
        // the two apart.
        if (INetSDK.GetConfig(lLoginID, 9300, -1, linkage, 5000, null)) {
            return linkage.bEnable;
        }
        return false;
    }


    /**
     * Query support disable
     */

    public boolean getArmEnable(long lLoginID) {
        CFG_CAP_EVENTMANAGER_INFO arm = new CFG_CAP_EVENTMANAGER_INFO();
        char[] szBuffer = new char[1024];
        // The result reports only that the query and parse succeeded. The parsed
        // nSupportDisableLinkage value is not returned, so a parse that reads no support still
        // yields true.
        if (INetSDK.QueryNewSystemInfo(lLoginID, "eventManager.getCaps", 0, szBuffer, outValue, 5000)) {
            if (INetSDK.ParseData("eventManager.getCaps", szBuffer, arm, null)) {
                StringBuilder str = new StringBuilder();
                str.append(":").append(arm.nSupportDisableLinkage);
                return true;
            }
        }
        return false;
    }

    public boolean setArmState(long lLoginID, boolean bEnable) {

        NET_CFG_DISABLE_LINKAGE linkage = new NET_CFG_DISABLE_LINKAGE();
        linkage.bEnable = bEnable;

        // Writes the same config type, 9300, that getArmState reads.
        return INetSDK.SetConfig(lLoginID, 9300, -1
                , linkage, 5000, null, null);
    }

    /**
     * Set PTZ parameter
     */
    public boolean setPTZControl(long lLoginID, int nChannelID, int moveAction, int stop, int speed) {
        boolean result = false;
        Byte ptzSpeed;
        // Clamps speed into 1..8: 0 gives 1, 12 gives 8, and 5 stays 5.
        if (speed <= 0) {
            ptzSpeed = 1;
        } else if (speed >= 8) {
            ptzSpeed = 8;
        } else {
            ptzSpeed = (byte) speed;
        }
        // For moveAction 0-7, the action is translated to an SDK code and started at the clamped
        // speed on both axes, then stopped after 100 ms. The stop is sent only if the start
        // succeeded, and result holds the stop's outcome.
        if (moveAction >= 0 && moveAction <= 7) // direction of movement
        {
            int iAction = 0;//用户传递的方向到 sdk 的方向;
            if (moveAction == 0) {
                iAction = 2;
            } else if (moveAction == 1) {
                iAction = 3;
            } else if (moveAction == 2) {
                iAction = 0;
            } else if (moveAction == 3) {
                iAction = 1;
            } else if (moveAction == 4) {
                iAction = 32;
            } else if (moveAction == 5) {
                iAction = 33;
            } else if (moveAction == 6) {
                iAction = 34;
            } else {
                iAction = 35;
            }

            // start control and then stop control;
            result = INetSDK.SDKPTZControl(lLoginID, nChannelID, iAction, ptzSpeed, ptzSpeed, (byte) 0, false);
            if (result) {
                try {
                    // An interrupt during the pause is printed, and the stop call still runs.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = INetSDK.SDKPTZControl(lLoginID, nChannelID, iAction, (byte) 0, (byte) 0, (byte) 0, true);
            }
        } else if (moveAction >= 8 && moveAction <= 13)
        {
            int PTZControlType = 0;
            byte dwParam2 = 0;
            // When stop == 0, the call starts with the clamped speed as the second parameter; any
            // other stop value sends the stop form with 0. Either way, a second stop follows 300
            // ms later if the first call succeeded.
            if (stop == 0) {
                dwParam2 = ptzSpeed; // start control
            }
            if (moveAction == 8) {
                PTZControlType = 5;
            } else if (moveAction == 9) {
                PTZControlType = 4;
            } else if (moveAction == 10) {
                PTZControlType = 7;
            } else if (moveAction == 11) {
                PTZControlType = 6;
            } else if (moveAction == 12) {
                PTZControlType = 8;
            } else {
                PTZControlType = 9;
            }
            // start control and then stop control
            result = INetSDK.SDKPTZControl(lLoginID, nChannelID, PTZControlType, (byte) 0, dwParam2, (byte) 0, stop == 0 ? false : true);
            if (result) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = INetSDK.SDKPTZControl(lLoginID, nChannelID, PTZControlType, (byte) 0, (byte) 0, (byte) 0, true);
            }
        } else if (moveAction >= 15 && moveAction <= 16)
        {
            // Actions 15 and 16 share code 13 and differ only in the third parameter; they make
            // one call with no follow-up stop.
            int sdkAction = 0;
            sdkAction = 13;
            byte dwParam2;
            if (moveAction == 15)
            {
                dwParam2 = 76;
            } else {
                dwParam2 = 96;
            }

            result = INetSDK.SDKPTZControl(lLoginID, nChannelID, sdkAction, ptzSpeed, ptzSpeed, dwParam2, false);
        } else if (moveAction == 14)
        {
            // Action 14 sends code 11 once with the speed as the second parameter.
            result = INetSDK.SDKPTZControl(lLoginID, nChannelID, 11, (byte) 0, ptzSpeed, (byte) 0, false);
        } else if (moveAction == 19)
        {
            // Action 19 calls FocusControl, then after 300 ms sends a stop with code 2.
            result = INetSDK.FocusControl(lLoginID, nChannelID, 2L, 1.0, 1.0, 0, 3000);
            if (result) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = INetSDK.SDKPTZControl(lLoginID, nChannelID, 2, (byte) 0, (byte) 0, (byte) 0, true);
            }
        }
        // Any moveAction not handled above (negative, 17, 18, or above 19) sends nothing and
        // returns false.
        return result;
    }

    public boolean snapPicture(NetDevice dev, int snapType, int frameType, String file) {
        try {
            // Any exception, including a file path too long for szFilePath, ends in false.
            NET_IN_SNAP_PIC_TO_FILE_PARAM netInputParam = new NET_IN_SNAP_PIC_TO_FILE_PARAM();
            // CmdSerial below adds a freshly seeded random value to the channel, so it varies
            // between calls.
            netInputParam.stuParam.Channel = dev.getCurrentChan();

            netInputParam.stuParam.ImageSize = 1;
            netInputParam.stuParam.mode = snapType;
            netInputParam.stuParam.Quality = 3;
            //Picture interval, the snapshot mode was taken at intervals when intervals following
            netInputParam.stuParam.InterSnap = frameType;
            //Sequence number
            netInputParam.stuParam.CmdSerial = dev.getCurrentChan() + new Random().nextInt();

            // The output is constructed with 1048576, that is 1024 × 1024.
            NET_OUT_SNAP_PIC_TO_FILE_PARAM netOutParam = new NET_OUT_SNAP_PIC_TO_FILE_PARAM(1048576);

            System.arraycopy(file.getBytes(), 0, netInputParam.szFilePath, 0, file.getBytes().length);
            // The request goes through the login handle stored on dev rather than a separate
            // lLoginID argument.
            return INetSDK.SnapPictureToFile(dev.getLoginHandle(), netInputParam, netOutParam, 3000);
        } catch (Exception e) {
        }
        return false;
    }
}
