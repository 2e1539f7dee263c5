package com.galrero.yuntzmodule;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native cloud-message service (NativePbYunTZRequestService) and the message
 * server behind it, a Robolectric shadow. It keeps the messages the server has sent (id, type,
 * title, content, read, pop-up), lists message types and messages by type, counts the unread ones
 * (the counts drop as UpdateReaded marks them read), lists the unread pop-up messages, answers a
 * message's detail (function 8, {"error","result":{"msg_id","content"}}) on the module's thread, and
 * keeps subscriptions, rings and the off-line switch of each type. The Load* and Get* reads copy
 * into the caller's buffer: 0 when it fits, else the length it needs.
 */
@Implements(className = "com.galrero.yuntzmodule.NativePbYunTZRequestService", isInAndroidSdk = false)
public class ShadowNativePbYunTZRequestService {

    static final class Msg {
        final long id;
        final int type;
        final String title, content;
        final boolean pop;
        boolean read;

        Msg(long id, int type, String title, String content, boolean pop) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.content = content;
            this.pop = pop;
        }

        JSONObject json() {
            JSONObject o = new JSONObject();
            o.put("msg_id", String.valueOf(id));
            o.put("msg_type", String.valueOf(type));
            o.put("msg_title", title);
            o.put("content", content);
            return o;
        }
    }

    static final List<Msg> messages = new ArrayList<>();
    static final Set<String> subscriptions = new HashSet<>();
    static final Map<String, Integer> offLine = new HashMap<>();
    static final Map<String, String> rings = new HashMap<>();
    static final AtomicInteger requestNo = new AtomicInteger(10);
    static boolean ready;

    static {
        reset();
    }

    /** The server sends a message: it is kept unread; a pop-up one is shown at the next start. */
    public static synchronized long send(int type, String title, String content, boolean pop) {
        long id = messages.isEmpty() ? 1 : messages.get(messages.size() - 1).id + 1;
        messages.add(new Msg(id, type, title, content, pop));
        return id;
    }

    public static synchronized void reset() {
        messages.clear();
        subscriptions.clear();
        offLine.clear();
        rings.clear();
        ready = false;
        send(1, "欢迎使用", "本机云通知服务已连接。", false);
        send(1, "系统维护通知", "本周六 22:00 至 24:00 系统维护，期间暂停服务。", false);
    }

    static int copy(JSONObject o, byte[] buf, int size) {
        byte[] b = o.toJSONString().getBytes(StandardCharsets.UTF_8);
        if (b.length >= Math.min(size, buf.length)) {
            return b.length;
        }
        System.arraycopy(b, 0, buf, 0, b.length);
        buf[b.length] = 0;
        return 0;
    }

    static JSONObject list(List<Msg> msgs) {
        JSONArray a = new JSONArray();
        for (Msg m : msgs) {
            a.add(m.json());
        }
        JSONObject o = new JSONObject();
        o.put("messages", a);
        return o;
    }

    static Msg find(String id) {
        for (Msg m : messages) {
            if (String.valueOf(m.id).equals(id == null ? "" : id.trim())) {
                return m;
            }
        }
        return null;
    }

    @Implementation
    protected String GetModulName() {
        return "PbModuleYunTZ";
    }

    @Implementation
    protected int GetVersion() {
        return 1;
    }

    @Implementation
    protected int Init() {
        ready = true;
        return 0;
    }

    @Implementation
    protected int ReloadConfig() {
        return 0;
    }

    @Implementation
    protected int GetRunStatus() {
        return ready ? 2 : 0;
    }

    @Implementation
    protected int ModifyParam(String paramters) {
        return 0;
    }

    @Implementation
    protected int IsServiceReady() {
        return ready ? 1 : 0;
    }

    @Implementation
    protected int CheckActive() {
        return 0;
    }

    @Implementation
    protected synchronized int DeleteProfileMsg(String paramters) {
        Msg m = find(paramters);
        return m != null && messages.remove(m) ? 0 : -1;
    }

    @Implementation
    protected synchronized int LoadMsgTypes(byte[] pSerialize, int nMaxSize) {
        Set<Integer> seen = new java.util.TreeSet<>();
        for (Msg m : messages) {
            seen.add(m.type);
        }
        JSONArray a = new JSONArray();
        for (int t : seen) {
            JSONObject o = new JSONObject();
            o.put("msg_type", String.valueOf(t));
            a.add(o);
        }
        JSONObject o = new JSONObject();
        o.put("msg_type", a);
        return copy(o, pSerialize, nMaxSize);
    }

    /** The messages of type nMsgID, newest first. */
    @Implementation
    protected synchronized int LoadMsgsByType(byte[] pSerialize, int nMaxSize, int nMsgID, int minNumUsed) {
        List<Msg> of = new ArrayList<>();
        for (Msg m : messages) {
            if (m.type == nMsgID) {
                of.add(0, m);
            }
        }
        return copy(list(of), pSerialize, nMaxSize);
    }

    @Implementation
    protected synchronized int GetMsgDetailById(int nMsgTypeID, int nMsgID, String paramters) {
        Msg m = find(paramters);
        JSONObject answer = new JSONObject();
        answer.put("error", m == null ? "-1" : "0");
        if (m != null) {
            JSONObject result = new JSONObject();
            result.put("msg_id", String.valueOf(m.id));
            result.put("content", m.content);
            answer.put("result", result);
        }
        int no = requestNo.incrementAndGet();
        ShadowNativePbYunTZModule.answer(no, 8, answer);
        return no;
    }

    @Implementation
    protected synchronized int UpdateReaded(String paramters) {
        Msg m = find(paramters);
        if (m == null) {
            return -1;
        }
        m.read = true;
        return 0;
    }

    @Implementation
    protected synchronized int GetUnReadMsgCount() {
        return GetUnReadMsgCountByType(-1);
    }

    /** Unread messages of the type (-1: of all types). */
    @Implementation
    protected synchronized int GetUnReadMsgCountByType(int nMsgTypeID) {
        int n = 0;
        for (Msg m : messages) {
            if (!m.read && (nMsgTypeID < 0 || m.type == nMsgTypeID)) {
                n++;
            }
        }
        return n;
    }

    /** Unread pop-up messages with an id above nMinID, at most nMaxCount. */
    @Implementation
    protected synchronized int LoadUnReadPopMsgs(byte[] pSerialize, int nMaxSize, int nMinID, int nMaxCount) {
        List<Msg> pop = new ArrayList<>();
        for (Msg m : messages) {
            if (m.pop && !m.read && m.id > nMinID && (nMaxCount <= 0 || pop.size() < nMaxCount)) {
                pop.add(m);
            }
        }
        return copy(list(pop), pSerialize, nMaxSize);
    }

    @Implementation
    protected int LoadUnReadPopMsgsForce(byte[] pSerialize, int nMaxSize) {
        return LoadUnReadPopMsgs(pSerialize, nMaxSize, 0, 0);
    }

    @Implementation
    protected synchronized int GetProFileMsg(byte[] pSerialize, int nMaxSize, String paramters) {
        Msg m = find(paramters);
        return m == null ? -1 : copy(m.json(), pSerialize, nMaxSize);
    }

    @Implementation
    protected synchronized int PrivateSubscribeOrUnSubscribe(int nMsgTypeId, int nMsgTypeSubID, int bUnSubscribe, String nSubTypePBParam) {
        String key = nMsgTypeId + "/" + nMsgTypeSubID + "/" + nSubTypePBParam;
        if (bUnSubscribe != 0) {
            subscriptions.remove(key);
        } else {
            subscriptions.add(key);
        }
        return 0;
    }

    @Implementation
    protected synchronized int UpdateRing(int nMsgTypeId, int nMsgTypeSubID, int nRingId, String nWav) {
        rings.put(nMsgTypeId + "/" + nMsgTypeSubID, nRingId + "/" + nWav);
        return 0;
    }

    /** The off-line switch of the type: 1 open (the default), 0 closed. */
    @Implementation
    protected synchronized int OffLineMsgTypeStatus(int nMsgTypeId, int nMsgTypeSubID) {
        Integer s = offLine.get(nMsgTypeId + "/" + nMsgTypeSubID);
        return s == null ? 1 : s;
    }

    @Implementation
    protected synchronized int OffLineMsgTypeOpenClose(int nMsgTypeId, int nMsgTypeSubID, int nOpen, boolean bForce) {
        offLine.put(nMsgTypeId + "/" + nMsgTypeSubID, nOpen);
        return 0;
    }
}
