// Stand-in for the LAN device SDK (com.company.NetSDK, not public): the devices "on the LAN" that
// INetSDK answers for. They are read from lan-seed.json beside this file, or from the JSON file that
// the system property netsdk.seed names; changes made through the SDK live in memory only.
package com.company.NetSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

final class LanSeed {
    static final class Device {
        String ip, user, password, serial, type;
        int port;
        boolean online, linkage;
        final List<String> channels = new ArrayList<>();
        int[] alarmOut;
        final List<Recording> recordings = new ArrayList<>();
        final List<Event> events = new ArrayList<>();
    }

    static final class Recording {
        int channel, type;
        long start, end;
    }

    static final class Event {
        int cmd, channel, ago;
        String info;
        boolean picture, delivered;
    }

    private static String loadedFrom;
    private static List<Device> devices;

    static synchronized List<Device> devices() {
        String path = System.getProperty("netsdk.seed", "");
        if (devices == null || !path.equals(loadedFrom)) {
            loadedFrom = path;
            devices = read(path);
        }
        return devices;
    }

    static Device find(String ip) {
        for (Device d : devices()) if (d.ip.equals(ip)) return d;
        return null;
    }

    private static List<Device> read(String path) {
        List<Device> list = new ArrayList<>();
        try (InputStream in = path.isEmpty() ? LanSeed.class.getResourceAsStream("lan-seed.json") : new FileInputStream(path)) {
            JSONArray arr = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("devices");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Device d = new Device();
                d.ip = o.getString("ip");
                d.port = o.getInt("port");
                d.user = o.getString("user");
                d.password = o.getString("password");
                d.serial = o.getString("serial");
                d.type = o.optString("type");
                d.online = o.optBoolean("online", true);
                d.linkage = o.optBoolean("linkage");
                JSONArray a = o.getJSONArray("channels");
                for (int j = 0; j < a.length(); j++) d.channels.add(a.getString(j));
                a = o.optJSONArray("alarmOutputs");
                d.alarmOut = new int[a == null ? 0 : a.length()];
                for (int j = 0; j < d.alarmOut.length; j++) d.alarmOut[j] = a.getInt(j);
                a = o.optJSONArray("recordings");
                for (int j = 0; a != null && j < a.length(); j++) {
                    JSONObject r = a.getJSONObject(j);
                    Recording rec = new Recording();
                    rec.channel = r.optInt("channel");
                    rec.type = r.optInt("type", 1);
                    // Times are given as "HH:mm" on the day daysAgo days before today.
                    rec.start = at(r.optInt("daysAgo"), r.getString("from"));
                    rec.end = at(r.optInt("daysAgo"), r.getString("to"));
                    if (rec.end <= rec.start) rec.end += 24 * 3600_000L;
                    d.recordings.add(rec);
                }
                a = o.optJSONArray("events");
                for (int j = 0; a != null && j < a.length(); j++) {
                    JSONObject e = a.getJSONObject(j);
                    Event ev = new Event();
                    ev.cmd = e.getInt("cmd");
                    ev.channel = e.optInt("channel");
                    ev.ago = e.optInt("ago");
                    ev.info = e.optString("info", null);
                    ev.picture = e.optBoolean("picture");
                    d.events.add(ev);
                }
                list.add(d);
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return list;
    }

    private static long at(int daysAgo, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis();
    }
}
