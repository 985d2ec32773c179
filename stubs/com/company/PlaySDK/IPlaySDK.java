// Stand-in for the player SDK (com.company.PlaySDK, not public): its static entry points. Ports and
// streams are handles; nothing is decoded or rendered. A port takes the LAN SDK stand-in's packets
// (reading only the frame time a packet carries), copies them into a data recording when one is
// open, plays a file by passing its bytes the same way, and gives a small solid picture as a snapshot.
package com.company.PlaySDK;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class IPlaySDK {
    /** Error codes of PLAYGetLastError. */
    static final int PLAY_ORDER_ERROR = 2, PLAY_OPEN_FILE_ERROR = 7, PLAY_NO_FRAME = 10;
    /** First bytes of a LAN SDK stand-in packet; its frame time (ms) lies at offset 8. */
    static final int PACKET_MAGIC = 0x4C414E46;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "play-sdk");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Integer, Port> ports = new ConcurrentHashMap<>();
    private static volatile int soundPort, lastError;
    private static ScheduledFuture<?> audioRecord;

    /** A time of day as shown on screen. */
    public static class TIME {
        public int dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond;
    }

    private static final class Port {
        boolean open, playing;
        String file;
        long frameTime;
        int volume = 50;
        OutputStream record;
        IPlaySDKCallBack.fpFileEndCBFun fileEnd;
        long fileEndUser;
    }

    private IPlaySDK() {
    }

    public static synchronized int PLAYGetFreePort() {
        int port = 1;
        while (ports.containsKey(port)) port++;
        ports.put(port, new Port());
        return port;
    }

    public static int PLAYReleasePort(int nPort) {
        PLAYCloseStream(nPort);
        return ports.remove(nPort) != null ? 1 : 0;
    }

    public static int PLAYOpenStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
        if (nPort <= 0) return error(PLAY_ORDER_ERROR);
        Port p = ports.computeIfAbsent(nPort, k -> new Port());
        if (p.open) return error(PLAY_ORDER_ERROR);
        p.open = true;
        p.file = null;
        return 1;
    }

    public static int PLAYOpenFile(int nPort, String sFileName) {
        if (nPort <= 0) return error(PLAY_ORDER_ERROR);
        Port p = ports.computeIfAbsent(nPort, k -> new Port());
        if (p.open) return error(PLAY_ORDER_ERROR);
        if (!new java.io.File(sFileName).isFile()) return error(PLAY_OPEN_FILE_ERROR);
        p.open = true;
        p.file = sFileName;
        return 1;
    }

    public static int PLAYCloseStream(int nPort) {
        Port p = open(nPort);
        if (p == null) return 0;
        PLAYStopDataRecord(nPort);
        p.open = p.playing = false;
        if (soundPort == nPort) soundPort = 0;
        return 1;
    }

    public static int PLAYCloseFile(int nPort) {
        Port p = open(nPort);
        if (p == null || p.file == null) return error(PLAY_ORDER_ERROR);
        return PLAYCloseStream(nPort);
    }

    /** Playing a file passes its bytes through the port, then calls the file end callback. */
    public static int PLAYPlay(int nPort, Surface surface) {
        Port p = open(nPort);
        if (p == null) return 0;
        p.playing = true;
        if (p.file != null) TIMER.execute(() -> {
            try {
                byte[] data = Files.readAllBytes(Paths.get(p.file));
                input(p, data, data.length);
            } catch (IOException ignored) {
            }
            if (p.fileEnd != null) p.fileEnd.invoke(nPort, p.fileEndUser);
        });
        return 1;
    }

    public static int PLAYStop(int nPort) {
        Port p = ports.get(nPort);
        if (p == null) return error(PLAY_ORDER_ERROR);
        p.playing = false;
        return 1;
    }

    public static int PLAYPause(int nPort, int nPause) {
        return playing(nPort);
    }

    public static int PLAYFast(int nPort) {
        return playing(nPort);
    }

    public static int PLAYSlow(int nPort) {
        return playing(nPort);
    }

    public static int PLAYInputData(int nPort, byte[] pBuf, int nSize) {
        Port p = open(nPort);
        if (p == null) return 0;
        input(p, pBuf, nSize);
        return 1;
    }

    public static int PLAYResetBuffer(int nPort, int nBufType) {
        return open(nPort) != null ? 1 : 0;
    }

    public static int PLAYSetStreamOpenMode(int nPort, int nMode) {
        return known(nPort);
    }

    public static int PLAYSetCacheMode(int nPort, int nMode) {
        return known(nPort);
    }

    public static int PLAYSetEngine(int nPort, int decodeType, int renderType) {
        return known(nPort);
    }

    public static int PLAYSetDisplayRegion(int nPort, int nRegionNum, Object pSrcRect, Surface surface, int bEnable) {
        return known(nPort);
    }

    public static int PLAYSetPlayedTimeEx(int nPort, int nTime) {
        return open(nPort) != null ? 1 : 0;
    }

    /** The time of the last frame the port took. */
    public static TIME getOSDtime(int nPort) {
        Port p = ports.get(nPort);
        TIME t = new TIME();
        if (p == null || p.frameTime == 0) return t;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.frameTime);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
        return t;
    }

    // ---- sound

    public static int PLAYPlaySound(int nPort) {
        if (open(nPort) == null) return 0;
        soundPort = nPort;
        return 1;
    }

    public static int PLAYStopSound() {
        soundPort = 0;
        return 1;
    }

    public static int PLAYPlaySoundShare(int nPort) {
        return open(nPort) != null ? 1 : 0;
    }

    public static int PLAYStopSoundShare(int nPort) {
        return known(nPort);
    }

    public static int PLAYSetVolume(int nPort, int nVolume) {
        Port p = ports.get(nPort);
        if (p == null) return error(PLAY_ORDER_ERROR);
        p.volume = nVolume;
        return 1;
    }

    /** The volume of the port while its sound plays, else 0. */
    public static int PLAYGetVolume(int nPort) {
        Port p = ports.get(nPort);
        return p != null && soundPort == nPort ? p.volume : 0;
    }

    /** Calls back every packet period with a buffer of silence as the captured audio. */
    public static synchronized int PLAYOpenAudioRecord(IPlaySDKCallBack.pCallFunction pProc, int nBitsPerSample,
                                                       int nSamplesPerSec, int nLength, long pUserData) {
        if (audioRecord != null || pProc == null || nBitsPerSample <= 0 || nSamplesPerSec <= 0) return 0;
        long period = Math.max(10, nLength * 1000L / (nSamplesPerSec * (nBitsPerSample / 8L)));
        audioRecord = TIMER.scheduleAtFixedRate(() -> pProc.invoke(new byte[nLength], nLength, pUserData),
                period, period, TimeUnit.MILLISECONDS);
        return 1;
    }

    public static synchronized int PLAYCloseAudioRecord() {
        if (audioRecord == null) return 0;
        audioRecord.cancel(false);
        audioRecord = null;
        return 1;
    }

    // ---- pictures

    public static int PLAYCatchPicEx(int nPort, String sFileName, int ePicfomat) {
        if (frame(nPort) == null) return 0;
        try (FileOutputStream out = new FileOutputStream(sFileName)) {
            picture(64, 36).compress(Bitmap.CompressFormat.JPEG, 80, out);
            return 1;
        } catch (IOException e) {
            return error(PLAY_OPEN_FILE_ERROR);
        }
    }

    public static Bitmap GetPicBitmap(int nPort, int width, int height) {
        return frame(nPort) == null ? null : picture(Math.max(width, 1), Math.max(height, 1));
    }

    // ---- data recording and file end

    public static int PLAYSetFileEndCallBack(int nPort, IPlaySDKCallBack.fpFileEndCBFun pFileEndCBFun, long pUserData) {
        Port p = ports.get(nPort);
        if (p == null) return error(PLAY_ORDER_ERROR);
        p.fileEnd = pFileEndCBFun;
        p.fileEndUser = pUserData;
        return 1;
    }

    /** Copies what the port takes from now on into sFileName; a file that can't be made is a record error. */
    public static int PLAYStartDataRecord(int nPort, String sFileName, int idataType,
                                          IPlaySDKCallBack.fRecordErrorCallBack cb, long pUserData) {
        Port p = open(nPort);
        if (p == null) return 0;
        try {
            p.record = new FileOutputStream(sFileName);
            return 1;
        } catch (IOException e) {
            if (cb != null) TIMER.execute(() -> cb.invoke(nPort, pUserData));
            return error(PLAY_OPEN_FILE_ERROR);
        }
    }

    public static int PLAYStopDataRecord(int nPort) {
        Port p = ports.get(nPort);
        if (p == null || p.record == null) return 0;
        try {
            p.record.close();
        } catch (IOException ignored) {
        }
        p.record = null;
        return 1;
    }

    // ---- errors and logging

    public static int PLAYGetLastError(int nPort) {
        return lastError;
    }

    public static int PLAYSetPrintLogSwitch(int nSwitch) {
        return 1;
    }

    // ---- helpers

    private static int error(int code) {
        lastError = code;
        return 0;
    }

    private static int known(int nPort) {
        return ports.containsKey(nPort) ? 1 : error(PLAY_ORDER_ERROR);
    }

    private static Port open(int nPort) {
        Port p = ports.get(nPort);
        if (p != null && p.open) return p;
        error(PLAY_ORDER_ERROR);
        return null;
    }

    private static int playing(int nPort) {
        Port p = open(nPort);
        return p != null && p.playing ? 1 : error(PLAY_ORDER_ERROR);
    }

    /** The port if it has taken a frame. */
    private static Port frame(int nPort) {
        Port p = open(nPort);
        if (p != null && p.frameTime != 0) return p;
        error(PLAY_NO_FRAME);
        return null;
    }

    private static void input(Port p, byte[] buf, int size) {
        size = Math.min(size, buf.length);
        for (int i = 0; i + 16 <= size; i += 1024) {
            ByteBuffer b = ByteBuffer.wrap(buf, i, 16);
            if (b.getInt() == PACKET_MAGIC) p.frameTime = b.getLong(i + 8);
        }
        OutputStream record = p.record;
        try {
            if (record != null) record.write(buf, 0, size);
        } catch (IOException ignored) {
        }
    }

    private static Bitmap picture(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(60, 120, 200));
        return b;
    }
}
