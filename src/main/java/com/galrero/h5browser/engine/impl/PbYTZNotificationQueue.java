/*
 * Process-wide singleton that maps a rolling set of notification ids to message ids, so a message
 * can later be matched to its notification.
 */
package com.galrero.h5browser.engine.impl;

import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;

import java.util.LinkedHashMap;
import java.util.Map;

public class PbYTZNotificationQueue {
    private int nextId = 0;
    private final int maxNotifications = PbH5Const.PB_MAX_NOTIFICATION_LIMIT;
    private final LinkedHashMap<Integer, String> notificationMsgIds;

    /**
     * Marked volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile PbYTZNotificationQueue instance;

    private PbYTZNotificationQueue() {
        notificationMsgIds = new LinkedHashMap<>(maxNotifications);
    }

    public static PbYTZNotificationQueue getInstance() {
        if (instance == null) {
            synchronized (PbYTZNotificationQueue.class) {
                if (instance == null) {
                    instance = new PbYTZNotificationQueue();
                }
            }
        }
        return instance;
    }

    /**
     * 根据消息id获取通知id
     * @return 有对应通知关闭返回通知id，否则返回-1
     */
    public int getNotificationId(String messageId) {
        // Scans in insertion order and matches case-insensitively; a null messageId throws
        // NullPointerException.
        for (Map.Entry<Integer, String> entry : notificationMsgIds.entrySet()) {
            if (messageId.equalsIgnoreCase(entry.getValue())) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * 消息到达，保存消息的通知id
     * @return 通知id
     */
    public int putAndGenerateNotificationId(String messageId) {
        // Ids wrap to 0 at the limit, so with a limit of 3 they run 0,1,2,0. A reused key's put
        // overwrites its old message id, which keeps the map at no more than the limit.
        if (nextId >= maxNotifications) {
            nextId = 0;
        }
        int id = nextId;
        nextId = id + 1;
        notificationMsgIds.put(id, messageId);
        return id;
    }
}
