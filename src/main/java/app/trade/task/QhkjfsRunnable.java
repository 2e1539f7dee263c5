/*
 * Packs the arguments of one PbQHKJFSManager.sendBatchWT call into a Runnable, so the call happens
 * only when whoever holds it invokes run. All twelve stored values go back in the order the
 * constructor received them; the manager is the receiver, not an argument.
 */
package app.trade.task;

import com.galrero.fenrira.trade.PbQHKJFSManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

/**
 * 转交 PbQHKJFSManager.sendBatchWT 执行
 */
public final class QhkjfsRunnable implements Runnable {
    public final PbQHKJFSManager manager;
    public final int wtsl;
    public final int pc;
    public final PbTradeLocalRecord record;
    public final char jglb;
    public final char yxq;
    public final char cjlx;
    public final char bdfs;
    public final String bdcs;
    public final String xdyy;
    /**
     * The list and the record are stored by reference, so changes the caller makes to them before
     * run are what sendBatchWT receives.
     */
    public final ArrayList wtcdcd;
    public final boolean bQH;
    public final String wtid;

    /**
     * bQH is kept and passed back in the same position.
     */
    public QhkjfsRunnable(PbQHKJFSManager manager, int wtsl, int pc, PbTradeLocalRecord local, char jglb, char yxq, char cjlx, char bdfs, String bdcs, String xdyy, ArrayList wtcdcd, boolean bQH, String wtid) {
        this.manager = manager;
        this.wtsl = wtsl;
        this.pc = pc;
        this.record = local;
        this.jglb = jglb;
        this.yxq = yxq;
        this.cjlx = cjlx;
        this.bdfs = bdfs;
        this.bdcs = bdcs;
        this.xdyy = xdyy;
        this.wtcdcd = wtcdcd;
        this.bQH = bQH;
        this.wtid = wtid;
    }

    @Override
    public final void run() {
        // The four char fields share a type, so swapping two of them here would still compile;
        // keep the order sendBatchWT declares.
        this.manager.sendBatchWT(this.wtsl, this.pc, this.record, this.jglb, this.yxq, this.cjlx, this.bdfs, this.bdcs, this.xdyy, this.wtcdcd, this.bQH, this.wtid);
    }
}
