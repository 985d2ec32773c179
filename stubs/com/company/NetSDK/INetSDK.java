// Stand-in for the LAN device SDK (com.company.NetSDK, not public): its static entry points. No
// device is reached: logins, searches, configs, recordings and alarms answer from the seeded devices
// of LanSeed, and live, playback and talk streams are small timed packets (channel and frame time)
// sent to the callbacks, to be handed to the PlaySDK stand-in. Failures leave a code for GetLastError.
package com.company.NetSDK;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps all state in static maps keyed by handles from one counter: logins maps a login handle to
 * a Session (its seeded device and the modes set on it), streams maps live, playback, talk and
 * picture handles to a Stream, and searches holds pending search tasks. Calls that take a login or
 * stream handle look it up through session, stream or close, which record NET_INVALID_HANDLE when
 * it is missing, and fail or failed store the error code and return 0 or false. start schedules
 * tick on a two-thread daemon timer every TICK ms; tick sends talk audio, or a 1024-byte packet
 * whose time advances by TICK times speed, until that time passes end. Closing a stream, or
 * logging out of its login, cancels its task and closes any file being saved. Seeded events are
 * flagged delivered when sent, so a later listen or picture load skips them.
 */
public final class INetSDK {
    static final int NET_ERROR = -1;
    static final int NET_INVALID_HANDLE = 0x80000004;
    static final int NET_ILLEGAL_PARAM = 0x80000007;
    static final int NET_NO_RECORD_FOUND = 0x80000018;
    static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;
    static final int NET_LOGIN_ERROR_USER = 0x80000065;
    static final int NET_LOGIN_ERROR_CONNECT = 0x8000006B;
    /** Config and IO types the app uses: its alarm outputs and one stream/record type mode. */
    static final int ALARM_OUTPUT = 2, MODE_RECORD_TYPE = 8;
    /** Stream packets: magic, channel, frame time in ms; a tick every TICK ms. */
    static final int PACKET_MAGIC = 0x4C414E46, TICK = 100;

    private static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "lan-sdk");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong HANDLES = new AtomicLong(0x1000);
    private static final Map<Long, Session> logins = new ConcurrentHashMap<>();
    private static final Map<Long, Stream> streams = new ConcurrentHashMap<>();
    private static final Map<Long, ScheduledFuture<?>> searches = new ConcurrentHashMap<>();
    private static volatile CB_fMessageCallBack messageCallBack;
    private static volatile int lastError;

    private static final class Session {
        final LanSeed.Device device;
        final Map<Integer, Object> modes = new HashMap<>();

        Session(LanSeed.Device device) {
            this.device = device;
        }
    }

    private static final class Stream {
        final long handle = HANDLES.incrementAndGet(), login;
        final int channel;
        long begin, end = Long.MAX_VALUE, time;
        double speed = 1;
        boolean paused;
        CB_fRealDataCallBackEx live;
        CB_fDataCallBack playback;
        CB_pfAudioDataCallBack talk;
        CB_fAnalyzerDataCallBack analyzer;
        FileOutputStream save;
        int flux;
        ScheduledFuture<?> task;

        Stream(long login, int channel) {
            this.login = login;
            this.channel = channel;
        }
    }

    private INetSDK() {
    }

    // ---- library and setup

    public static void LoadLibrarys() {
    }

    public static boolean Init(CB_fDisConnect cbDisConnect) {
        return true;
    }

    public static void Cleanup() {
        for (Long h : new ArrayList<>(logins.keySet())) Logout(h);
        for (Long h : new ArrayList<>(searches.keySet())) StopSearchDevices(h);
    }

    public static void LogClose() {
    }

    public static void SetAutoReconnect(CB_fHaveReConnect cbHaveReConnect) {
    }

    public static void SetNetworkParam(NET_PARAM param) {
    }

    public static boolean SetOptimizeMode(int type, Object param) {
        return true;
    }

    public static int GetLastError() {
        return lastError;
    }

    // ---- login

    public static long LoginWithHighLevelSecurity(NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY in, NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY out) {
        LanSeed.Device d = LanSeed.find(text(in.szIP));
        if (d == null || !d.online || d.port != in.nPort) return fail(NET_LOGIN_ERROR_CONNECT);
        if (!d.user.equals(text(in.szUserName))) return fail(NET_LOGIN_ERROR_USER);
        if (!d.password.equals(text(in.szPassword))) return fail(NET_LOGIN_ERROR_PASSWORD);
        out.stuDeviceInfo.sSerialNumber = d.serial.getBytes();
        out.stuDeviceInfo.nChanNum = d.channels.size();
        long handle = HANDLES.incrementAndGet();
        logins.put(handle, new Session(d));
        return handle;
    }

    public static boolean Logout(long lLoginID) {
        if (logins.remove(lLoginID) == null) return failed(NET_INVALID_HANDLE);
        for (Stream s : new ArrayList<>(streams.values())) if (s.login == lLoginID) close(s.handle);
        return true;
    }

    // ---- events and alarms

    public static void SetDVRMessCallBack(CB_fMessageCallBack cb) {
        messageCallBack = cb;
    }

    /** The seeded events without a picture reach the message callback, each once. */
    public static boolean StartListenEx(long lLoginID) {
        Session s = session(lLoginID);
        if (s == null) return false;
        TIMER.schedule(() -> {
            for (LanSeed.Event e : s.device.events) {
                CB_fMessageCallBack cb = messageCallBack;
                if (e.picture || e.delivered || cb == null || !logins.containsKey(lLoginID)) continue;
                e.delivered = true;
                cb.invoke(e.cmd, lLoginID, eventInfo(s.device, e), s.device.ip, s.device.port);
            }
        }, 500, TimeUnit.MILLISECONDS);
        return true;
    }

    public static boolean StopListen(long lLoginID) {
        return session(lLoginID) != null;
    }

    /** The seeded events of the channel with a picture reach cb, each once, with a small picture. */
    public static long RealLoadPictureEx(long lLoginID, int nChannelID, int dwAlarmType, boolean bNeedPicFile,
                                         CB_fAnalyzerDataCallBack cb, Object dwUser) {
        Session s = session(lLoginID);
        if (s == null || !channel(s, nChannelID)) return 0;
        Stream st = new Stream(lLoginID, nChannelID);
        st.analyzer = cb;
        streams.put(st.handle, st);
        TIMER.schedule(() -> {
            for (LanSeed.Event e : s.device.events) {
                if (!e.picture || e.delivered || e.channel != nChannelID || !streams.containsKey(st.handle)) continue;
                e.delivered = true;
                Object info = eventInfo(s.device, e);
                byte[] pic = jpeg(Color.rgb(60, 120, 200));
                if (info instanceof DEV_EVENT_FACERECOGNITION_INFO) {
                    ((DEV_EVENT_FACERECOGNITION_INFO) info).stuGlobalScenePicInfo.dwFileLenth = pic.length;
                }
                cb.invoke(st.handle, e.cmd, info, pic, pic.length, 0, 0);
            }
        }, 500, TimeUnit.MILLISECONDS);
        return st.handle;
    }

    public static boolean StopLoadPic(long lAnalyzerHandle) {
        return close(lAnalyzerHandle);
    }

    // ---- live view

    public static long RealPlayEx(long lLoginID, int nChannelID, int rType) {
        Session s = session(lLoginID);
        if (s == null || !channel(s, nChannelID)) return 0;
        return start(new Stream(lLoginID, nChannelID)).handle;
    }

    public static boolean StopRealPlayEx(long lRealHandle) {
        return close(lRealHandle);
    }

    public static boolean SetRealDataCallBackEx(long lRealHandle, CB_fRealDataCallBackEx cb, int dwFlag) {
        Stream s = stream(lRealHandle);
        if (s != null) s.live = cb;
        return s != null;
    }

    public static boolean SaveRealData(long lRealHandle, String pchFileName) {
        Stream s = stream(lRealHandle);
        if (s == null) return false;
        try {
            s.save = new FileOutputStream(pchFileName);
            return true;
        } catch (Exception e) {
            return failed(NET_ERROR);
        }
    }

    public static boolean StopSaveRealData(long lRealHandle) {
        Stream s = stream(lRealHandle);
        if (s == null || s.save == null) return false;
        closeSave(s);
        return true;
    }

    /** Bytes sent so far on the stream. */
    public static int GetStatiscFlux(long lLoginID, long lPlayHandle) {
        Stream s = stream(lPlayHandle);
        return s == null ? 0 : s.flux;
    }

    // ---- playback

    public static long PlayBackByTimeEx2(long lLoginID, int nChannelID, NET_IN_PLAY_BACK_BY_TIME_INFO in,
                                         NET_OUT_PLAY_BACK_BY_TIME_INFO out) {
        Session s = session(lLoginID);
        if (s == null) return 0;
        if (in.stStartTime == null || in.stStopTime == null) return fail(NET_ILLEGAL_PARAM);
        Object type = s.modes.get(MODE_RECORD_TYPE);
        List<LanSeed.Recording> found = recordings(s, nChannelID, in.stStartTime, in.stStopTime, type instanceof Integer ? (Integer) type : 0);
        if (found.isEmpty()) return fail(NET_NO_RECORD_FOUND);
        Stream st = new Stream(lLoginID, nChannelID);
        st.begin = in.stStartTime.toMillis();
        st.time = Math.max(st.begin, found.get(0).start);
        st.end = Math.min(in.stStopTime.toMillis(), found.get(found.size() - 1).end);
        st.playback = in.fDownLoadDataCallBack;
        return start(st).handle;
    }

    public static boolean StopPlayBack(long lPlayHandle) {
        return close(lPlayHandle);
    }

    public static boolean PausePlayBack(long lPlayHandle, boolean bPause) {
        Stream s = stream(lPlayHandle);
        if (s != null) s.paused = bPause;
        return s != null;
    }

    /** Moves to offsetTime seconds after the start of the playback. */
    public static boolean SeekPlayBack(long lPlayHandle, int offsetTime, int offsetByte) {
        Stream s = stream(lPlayHandle);
        if (s == null || s.begin + offsetTime * 1000L > s.end) return false;
        s.time = s.begin + offsetTime * 1000L;
        return true;
    }

    public static boolean FastPlayBack(long lPlayHandle) {
        return speed(lPlayHandle, 2);
    }

    public static boolean SlowPlayBack(long lPlayHandle) {
        return speed(lPlayHandle, 0.5);
    }

    public static boolean NormalPlayBack(long lPlayHandle) {
        return speed(lPlayHandle, 0);
    }

    // ---- record queries

    public static boolean StartQueryRecordFile(long lLoginID, NET_IN_START_QUERY_RECORDFILE in, NET_OUT_START_QUERY_RECORDFILE out) {
        Session s = session(lLoginID);
        if (s == null) return false;
        if (in.stStartTime == null || in.stEndTime == null) return failed(NET_ILLEGAL_PARAM);
        List<LanSeed.Recording> found = recordings(s, in.nChannelId, in.stStartTime, in.stEndTime, in.nRecordFileType);
        CB_fQueryRecordFileCallBackEx cb = in.cbFuncEx;
        TIMER.execute(() -> {
            for (int i = 0; cb != null && i < found.size(); i++) cb.invoke(lLoginID, file(found.get(i)), i, found.size(), 0);
        });
        return true;
    }

    public static boolean QueryRecordFileEx(long lLoginID, NET_IN_QUERY_RECORD_FILE_EX in, NET_OUT_QUERY_RECORD_FILE_EX out, int waittime) {
        Session s = session(lLoginID);
        if (s == null) return false;
        List<LanSeed.Recording> found = recordings(s, in.nChannelId, in.stuStartTime, in.stuEndTime, in.emRecordFileType);
        NET_RECORDFILE_INFOEX[] files = new NET_RECORDFILE_INFOEX[Math.min(found.size(), out.pstuFileinfo.length)];
        for (int i = 0; i < files.length; i++) files[i] = file(found.get(i));
        out.pstuFileinfo = files;
        return true;
    }

    /** Marks in status.flag the days of the month of date that have recordings on the channel. */
    public static boolean QueryRecordStatus(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME date,
                                            Object reserved, NET_RECORD_STATUS status, int waittime) {
        Session s = session(lLoginID);
        if (s == null) return false;
        Arrays.fill(status.flag, (byte) 0);
        NET_TIME day = new NET_TIME();
        for (LanSeed.Recording r : s.device.recordings) {
            if (r.channel != nChannelId || (nRecordFileType != 0 && r.type != nRecordFileType)) continue;
            for (long t = r.start; t < r.end + 24 * 3600_000L; t += 24 * 3600_000L) {
                day.set(Math.min(t, r.end - 1));
                if (day.dwYear == date.dwYear && day.dwMonth == date.dwMonth) status.flag[(int) day.dwDay - 1] = 1;
            }
        }
        return true;
    }

    // ---- talk

    public static long StartTalkEx(long lLoginID, CB_pfAudioDataCallBack cb) {
        if (session(lLoginID) == null) return 0;
        Stream st = new Stream(lLoginID, 0);
        st.talk = cb;
        return start(st).handle;
    }

    public static boolean StopTalkEx(long lTalkHandle) {
        return close(lTalkHandle);
    }

    /** Returns the bytes sent, or -1. */
    public static long TalkSendData(long lTalkHandle, byte[] pSendBuf) {
        Stream s = stream(lTalkHandle);
        if (s == null) return -1;
        s.flux += pSendBuf.length;
        return pSendBuf.length;
    }

    // ---- device modes, PTZ and control

    public static boolean SetDeviceMode(long lLoginID, int emType, Object pValue) {
        Session s = session(lLoginID);
        if (s != null) s.modes.put(emType, pValue);
        return s != null;
    }

    public static boolean SetLocalMode(long lLoginID, int emType, int value) {
        return session(lLoginID) != null;
    }

    public static boolean SDKPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, byte param1, byte param2,
                                        byte param3, boolean dwStop) {
        Session s = session(lLoginID);
        return s != null && channel(s, nChannelID);
    }

    public static boolean FocusControl(long lLoginID, int nChannelID, long cmd, double param1, double param2,
                                       int param3, int waittime) {
        Session s = session(lLoginID);
        return s != null && channel(s, nChannelID);
    }

    public static boolean ControlDevice(long lLoginID, int emType, Object param, int waittime) {
        return session(lLoginID) != null;
    }

    /** Sets the alarm outputs (type 2) named by index to state. */
    public static boolean IOControl(long lLoginID, int emType, ALARM_CONTROL[] controls) {
        Session s = session(lLoginID);
        if (s == null) return false;
        if (emType != ALARM_OUTPUT) return failed(NET_ILLEGAL_PARAM);
        for (ALARM_CONTROL c : controls) {
            if (c.index < 0 || c.index >= s.device.alarmOut.length) return failed(NET_ILLEGAL_PARAM);
            s.device.alarmOut[c.index] = c.state;
        }
        return true;
    }

    /** Counts the alarm outputs (type 2) into count and, given an array, fills their states. */
    public static boolean QueryIOControlState(long lLoginID, int emType, ALARM_CONTROL[] controls, Integer count, int waittime) {
        Session s = session(lLoginID);
        if (s == null) return false;
        int[] outs = emType == ALARM_OUTPUT ? s.device.alarmOut : new int[0];
        int n = controls == null ? outs.length : Math.min(outs.length, controls.length);
        for (int i = 0; controls != null && i < n; i++) {
            controls[i].index = i;
            controls[i].state = outs[i];
        }
        setInt(count, n);
        return true;
    }

    // ---- config

    /** Writes the config named szCommand of the channel as JSON text into szOutBuffer. */
    public static boolean GetNewDevConfig(long lLoginID, String szCommand, int nChannelID, char[] szOutBuffer,
                                          int dwOutBufferSize, Integer error, int waittime) {
        Session s = session(lLoginID);
        if (s == null) return false;
        if (!"ChannelTitle".equals(szCommand) || !channel(s, nChannelID)) return failed(NET_ILLEGAL_PARAM);
        return write(szOutBuffer, "{\"Name\":" + JSONObject.quote(s.device.channels.get(nChannelID)) + "}");
    }

    public static boolean QueryNewSystemInfo(long lLoginID, String szCommand, int nChannelID, char[] szOutBuffer,
                                             Integer error, int waittime) {
        if (session(lLoginID) == null) return false;
        if (!"eventManager.getCaps".equals(szCommand)) return failed(NET_ILLEGAL_PARAM);
        return write(szOutBuffer, "{\"SupportDisableLinkage\":true}");
    }

    /** Reads the JSON text of a config into its structure. */
    public static boolean ParseData(String szCommand, char[] szInBuffer, Object lpOutBuffer, Object reserved) {
        try {
            int n = 0;
            while (n < szInBuffer.length && szInBuffer[n] != 0) n++;
            JSONObject o = new JSONObject(new String(szInBuffer, 0, n));
            if (lpOutBuffer instanceof AV_CFG_ChannelName) {
                byte[] name = o.getString("Name").getBytes();
                byte[] sz = ((AV_CFG_ChannelName) lpOutBuffer).szName;
                Arrays.fill(sz, (byte) 0);
                System.arraycopy(name, 0, sz, 0, Math.min(name.length, sz.length - 1));
            } else if (lpOutBuffer instanceof CFG_CAP_EVENTMANAGER_INFO) {
                ((CFG_CAP_EVENTMANAGER_INFO) lpOutBuffer).nSupportDisableLinkage = o.getBoolean("SupportDisableLinkage");
            } else {
                return failed(NET_ILLEGAL_PARAM);
            }
            return true;
        } catch (Exception e) {
            return failed(NET_ILLEGAL_PARAM);
        }
    }

    /** The linkage (arming) switch of the device. */
    public static boolean GetConfig(long lLoginID, int emCfgOpType, int nChannelID, Object szOutBuffer, int waittime, Object reserved) {
        Session s = session(lLoginID);
        if (s == null) return false;
        if (!(szOutBuffer instanceof NET_CFG_DISABLE_LINKAGE)) return failed(NET_ILLEGAL_PARAM);
        ((NET_CFG_DISABLE_LINKAGE) szOutBuffer).bEnable = s.device.linkage;
        return true;
    }

    public static boolean SetConfig(long lLoginID, int emCfgOpType, int nChannelID, Object szInBuffer, int waittime,
                                    Object restart, Object reserved) {
        Session s = session(lLoginID);
        if (s == null) return false;
        if (!(szInBuffer instanceof NET_CFG_DISABLE_LINKAGE)) return failed(NET_ILLEGAL_PARAM);
        s.device.linkage = ((NET_CFG_DISABLE_LINKAGE) szInBuffer).bEnable;
        return true;
    }

    /** Every channel of a seeded device is online: state 1. */
    public static boolean QueryRemotDevState(long lLoginID, int nType, int nChannelID, Object pBuf, Integer nRetLen, int waittime) {
        Session s = session(lLoginID);
        if (s == null || !channel(s, nChannelID)) return false;
        if (pBuf instanceof Integer) setInt((Integer) pBuf, 1);
        return true;
    }

    // ---- snapshot

    public static boolean SnapPictureToFile(long lLoginID, NET_IN_SNAP_PIC_TO_FILE_PARAM in, NET_OUT_SNAP_PIC_TO_FILE_PARAM out, int waittime) {
        Session s = session(lLoginID);
        if (s == null || !channel(s, in.stuParam.Channel)) return false;
        try (FileOutputStream f = new FileOutputStream(text(in.szFilePath))) {
            f.write(jpeg(Color.rgb(60, 120, 200)));
            return true;
        } catch (Exception e) {
            return failed(NET_ERROR);
        }
    }

    // ---- device search

    /** Reports every seeded device that is online, once, through cb. */
    public static long StartSearchDevices(CB_fSearchDevicesCB cb) {
        long handle = HANDLES.incrementAndGet();
        searches.put(handle, TIMER.schedule(() -> {
            for (LanSeed.Device d : LanSeed.devices()) if (d.online && searches.containsKey(handle)) cb.invoke(found(d));
        }, 300, TimeUnit.MILLISECONDS));
        return handle;
    }

    public static boolean StopSearchDevices(long lSearchHandle) {
        ScheduledFuture<?> f = searches.remove(lSearchHandle);
        if (f != null) f.cancel(false);
        return f != null;
    }

    /** Reports, before returning, the online devices at the addresses given. */
    public static boolean SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO info, CB_fSearchDevicesCB cb, int waittime) {
        boolean any = false;
        for (int i = 0; i < info.nIpNum; i++) {
            LanSeed.Device d = LanSeed.find(text(info.szIP[i]));
            if (d == null || !d.online) continue;
            any = true;
            cb.invoke(found(d));
        }
        return any || failed(NET_ERROR);
    }

    // ---- helpers

    private static long fail(int code) {
        lastError = code;
        return 0;
    }

    private static boolean failed(int code) {
        lastError = code;
        return false;
    }

    private static Session session(long lLoginID) {
        Session s = logins.get(lLoginID);
        if (s == null) failed(NET_INVALID_HANDLE);
        return s;
    }

    private static boolean channel(Session s, int nChannelID) {
        if (nChannelID >= 0 && nChannelID < s.device.channels.size()) return true;
        return failed(NET_ILLEGAL_PARAM);
    }

    private static Stream stream(long handle) {
        Stream s = streams.get(handle);
        if (s == null) failed(NET_INVALID_HANDLE);
        return s;
    }

    private static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) n++;
        return new String(bytes, 0, n);
    }

    private static boolean write(char[] buffer, String text) {
        if (text.length() >= buffer.length) return failed(NET_ILLEGAL_PARAM);
        Arrays.fill(buffer, '\0');
        text.getChars(0, text.length(), buffer, 0);
        return true;
    }

    /**
     * An Integer out-argument of the SDK receives its value in place, as the app reads it back from
     * the same object (the app passes its own new Integer objects). A shared cached Integer is left alone.
     */
    private static void setInt(Integer box, int value) {
        if (box == null || box == Integer.valueOf(box)) return;
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            sun.misc.Unsafe u = (sun.misc.Unsafe) f.get(null);
            u.putInt(box, u.objectFieldOffset(Integer.class.getDeclaredField("value")), value);
        } catch (Exception ignored) {
        }
    }

    private static List<LanSeed.Recording> recordings(Session s, int channel, NET_TIME from, NET_TIME to, int type) {
        long start = from.toMillis(), end = to.toMillis();
        List<LanSeed.Recording> list = new ArrayList<>();
        for (LanSeed.Recording r : s.device.recordings) {
            if (r.channel == channel && (type == 0 || r.type == type) && r.end > start && r.start < end) list.add(r);
        }
        list.sort((a, b) -> Long.compare(a.start, b.start));
        return list;
    }

    private static NET_RECORDFILE_INFOEX file(LanSeed.Recording r) {
        NET_RECORDFILE_INFOEX f = new NET_RECORDFILE_INFOEX();
        f.stuRecordFileInfo.starttime.set(r.start);
        f.stuRecordFileInfo.endtime.set(r.end);
        f.stuRecordFileInfo.nRecordFileType = r.type;
        f.stuRecordFileInfo.filename = String.format(Locale.US, "/mnt/sd/ch%d/%tY%<tm%<td/%<tH.%<tM.%<tS.dav",
                r.channel + 1, r.start).getBytes();
        return f;
    }

    private static DEVICE_NET_INFO_EX found(LanSeed.Device d) {
        DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
        copy(d.ip, info.szIP);
        info.nPort = d.port;
        copy(d.user, info.szUserName);
        copy(d.serial, info.szSerialNo);
        copy(d.type, info.szNewDetailType);
        return info;
    }

    private static void copy(String s, byte[] to) {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, to, 0, Math.min(b.length, to.length - 1));
    }

    /**
     * The event structure named by the seed (its channel and times set to the event), or for an
     * event without one, one state byte per channel with 1 at the event's channel.
     */
    private static Object eventInfo(LanSeed.Device d, LanSeed.Event e) {
        long time = System.currentTimeMillis() - e.ago * 1000L;
        if (e.info == null) {
            byte[] states = new byte[d.channels.size()];
            if (e.channel >= 0 && e.channel < states.length) states[e.channel] = 1;
            return states;
        }
        try {
            Object o = Class.forName(INetSDK.class.getPackage().getName() + "." + e.info).getConstructor().newInstance();
            for (Field f : o.getClass().getFields()) {
                if (f.getName().equals("nChannelID")) f.setInt(o, e.channel);
                else if (NET_TIME.class.isAssignableFrom(f.getType())) ((NET_TIME) f.get(o)).set(time);
            }
            return o;
        } catch (Exception ex) {
            return null;
        }
    }

    private static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static boolean speed(long handle, double factor) {
        Stream s = stream(handle);
        if (s == null || s.playback == null) return false;
        s.speed = factor == 0 ? 1 : Math.max(0.125, Math.min(8, s.speed * factor));
        return true;
    }

    private static Stream start(Stream s) {
        streams.put(s.handle, s);
        s.task = TIMER.scheduleAtFixedRate(() -> tick(s), TICK, TICK, TimeUnit.MILLISECONDS);
        return s;
    }

    /** Sends the stream's next packet: live frames carry the time now, playback frames advance. */
    private static void tick(Stream s) {
        try {
            if (s.talk != null) {
                s.talk.invoke(s.handle, new byte[320], (byte) 1);
                return;
            }
            if (s.paused || s.time > s.end) return;
            long time = s.playback != null ? s.time : System.currentTimeMillis();
            s.time += (long) (TICK * s.speed);
            byte[] packet = ByteBuffer.allocate(1024).putInt(PACKET_MAGIC).putInt(s.channel).putLong(time).array();
            s.flux += packet.length;
            if (s.save != null) s.save.write(packet);
            if (s.live != null) s.live.invoke(s.handle, 0, packet, packet.length, 0);
            if (s.playback != null) s.playback.invoke(s.handle, 0, packet, packet.length);
        } catch (Exception ignored) {
        }
    }

    private static boolean close(long handle) {
        Stream s = streams.remove(handle);
        if (s == null) return failed(NET_INVALID_HANDLE);
        if (s.task != null) s.task.cancel(false);
        closeSave(s);
        return true;
    }

    private static void closeSave(Stream s) {
        try {
            if (s.save != null) s.save.close();
        } catch (Exception ignored) {
        }
        s.save = null;
    }
}
