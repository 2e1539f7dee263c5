/*
 * Keeps an ordered list of open notification dialogs, capped at
 * PbH5Const.PB_MAX_NOTIFICATION_POPUP_WINDOW, with add and remove guarded by
 * PbYTZUtils.dialogManagementLock. getInstance returns either a fresh queue or a lazily created
 * shared one. When remove empties a queue while PbYTZDialogManagementActivity is the current
 * activity, that activity is finished.
 */
package com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement;

import android.app.Activity;

import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedList;
import java.util.List;

public class PbYTZDialogQueue
{
    private final LinkedList<PbNotificationDialog> dialogs = new LinkedList<>();
    /**
     * Declared volatile so that double-checked locking publishes a fully built instance.
     */
    private volatile static PbYTZDialogQueue instance;

    private PbYTZDialogQueue() { }

    public static PbYTZDialogQueue getInstance(boolean isSingleInstance)
    {
        // Passing false returns a new, independent queue on every call; only true returns the
        // shared instance.
        if (!isSingleInstance)
        {
            return new PbYTZDialogQueue();
        }

        //Double check
        if (instance == null)
        {
            synchronized (PbYTZDialogQueue.class)
            {
                if (instance == null)
                {
                    instance = new PbYTZDialogQueue();
                }
            }
        }
        return instance;
    }

    public void add(PbNotificationDialog dialog)
    {
        synchronized (PbYTZUtils.dialogManagementLock)
        {
            // At the cap, the oldest dialog is dismissed. When it belongs to this queue, its
            // dismiss calls remove, which re-enters the same lock (Java monitors are reentrant)
            // and shrinks the list before the new dialog is appended.
            if (dialogs.size() >= PbH5Const.PB_MAX_NOTIFICATION_POPUP_WINDOW)
            {
                PbNotificationDialog removedDialog = dialogs.getFirst();
                if (removedDialog != null)
                {
                    removedDialog.dismiss();
                }
                else
                {
                    // A null head leaves the new dialog out of the queue.
                    return;
                }
            }

            dialogs.add(dialog);
        }
    }

    public List<PbNotificationDialog> getDialogQueue()
    {
        // Returns the live list rather than a copy, so reads through it bypass the lock.
        return dialogs;
    }

    public void remove(PbNotificationDialog dialog)
    {
        synchronized (PbYTZUtils.dialogManagementLock)
        {
            dialogs.remove(dialog);
            // Finishing only happens when this removal leaves the list empty and the top activity
            // is the management activity.
            if (dialogs.size() == 0)
            {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity != null && activity instanceof PbYTZDialogManagementActivity)
                {
                    activity.finish();
                }
            }
        }
    }
}
