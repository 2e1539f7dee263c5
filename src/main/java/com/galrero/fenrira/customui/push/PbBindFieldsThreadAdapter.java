/*
 * Shows live quote fields for PbCodeInterface rows, computing them on a thread pool instead of
 * during binding. onBindViewHolder copies text and color from a per-position cache of FAttrs; any
 * missing field posts a ComputerTask, which fetches the quote, stores changed values and sends a
 * Handler message whose what is the position, so notifyItemChanged rebinds from the cache.
 * cacheGeneration, read and changed under the cache lock, lets clearCache and setDatas make
 * in-flight results be dropped. Requests for one position are throttled to one per
 * TASK_INTERVAL_FILTER_MS, and stopExeService clears everything and shuts the pool down.
 */
package com.galrero.fenrira.customui.push;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbCodeInterface;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 获取合约列表的最新的行情，可以绑定合约行情的任何字段到指定的view
 *
 * 该类实现使用自己添加的线程池技术刷新
 */
public class PbBindFieldsThreadAdapter extends PbPushAdapter<PbCodeInterface> {

    /**
     * Example: a position's task started at t=1000 ms; a request at 1015 is dropped (15 < 20), and
     * one at 1020 is accepted.
     */
    public static final int TASK_INTERVAL_FILTER_MS = 20;

    /**
     * Holds threadsCount core threads; ComputerTask runs and post callables both go here.
     */
    public ScheduledThreadPoolExecutor workerThread;

    /**
     * 数据缓存，position——cacheAttrs
     * 存储每一个recyclerview结构的fieldid对应的view的属性
     */
    public SparseArray<ConcurrentHashMap<Integer, FAttrs>> cache;

    /**
     * Incremented on every clearCache, guarded by cache, so results computed for an older list are not stored.
     */
    private int cacheGeneration;

    public PbBindFieldsThreadAdapter(int inflateId, ArrayList<PbFieldPair> bindAttrs, int threadsCount) {
        super(inflateId, bindAttrs);

        // A zero or negative count becomes a single thread.
        threadsCount = Math.max(1, threadsCount);
        workerThread = new ScheduledThreadPoolExecutor(threadsCount);

        cache = new SparseArray<>();
        // Created here because each position's task object is reused across requests.
        taskSparseArray = new SparseArray<>();
    }

    /**
     * 清空所有缓存
     */
    public void clearCache() {
        // Clearing and bumping the generation in one locked step makes any task that read the old
        // generation skip storing its result.
        synchronized (cache) {
            cache.clear();
            cacheGeneration++;
        }
        // Dropping the task objects also resets their start times, so the next request for each
        // position goes through at once.
        taskSparseArray.clear();
        // Removes queued but not yet started work; tasks already running finish and are then
        // stopped by the generation check.
        workerThread.getQueue().clear();
        // Discards pending notify messages that point at positions of the old list.
        mBaseHandler.removeCallbacksAndMessages(null);
        PbLog.d("HQREFRESH", "clear cache");
    }

    /**
     * 计算position的view的属性，并且缓存。
     * 这个函数在子线程中使用
     */
    public void computerInPosition(int position) {
        PbCodeInterface pci;
        int generation;
        ConcurrentHashMap<Integer, FAttrs> pos;
        // The item, generation and cache map are read together so setDatas, which holds the same
        // lock, cannot swap the list in between.
        synchronized (cache) {
            pci = datas.get(position);
            generation = cacheGeneration;
            // Returns the map already in the cache, or a new empty one that is not stored until
            // the put below.
            pos = getCacheInPosition(position);
        }
        if (pci == null) {
            return;
        }
        boolean needUpdate = false;

        // 实时刷新数据，获取最新数据
        short market = pci.getMarket();
        String code = pci.getCode();
        PbNameTableItem nti = PbHQDataManager.getInstance().getNameTableItem(market, code);
        // A code absent from the name table leaves the cache as it is, so no refresh is sent.
        if (nti == null) {
            return;
        }

        PbStockRecord sr = new PbStockRecord();
        PbStockBaseInfoRecord sbr = new PbStockBaseInfoRecord();

        PbHQDataManager.getInstance().getHQData(sr, nti.MarketID, nti.ContractID, nti.GroupFlag);
        PbHQDataManager.getInstance().getStockBaseInfo(sbr, nti.MarketID, nti.ContractID);


        if (bindAttrs != null && bindAttrs.size() > 0) {
            for (PbFieldPair p : bindAttrs) {
                String s = PbViewTools.getStringByFieldIDAllMarket(sr, p.fieldId, null, sbr);
                // Stays 0 when defaultColor is false; bindPosition then ignores the color.
                int color = 0;
                if (p.defaultColor) {
                    color = PbViewTools.getColorByFieldID(sr, p.fieldId);
                }
                // 不可变对象缓存，需要新建对象存储新属性
                FAttrs fa = pos.get(p.fieldId);
                // An unchanged value and color leave needUpdate false, so a steady quote causes no
                // repaint; when pos is already in the cache, these puts change it in place.
                if (fa == null || fa.isDifferent(s, color)) {
                    needUpdate = true;
                    pos.put(p.fieldId, new FAttrs(s, color));
                }
            }
        }

        if (needUpdate) {
            synchronized (cache) {
                // The list was replaced or cleared after this task began, so its result is
                // dropped.
                if (generation != cacheGeneration) {
                    return;
                }
                cache.put(position, pos);
            }
            // Message what carries the position, and mBaseHandler turns it into notifyItemChanged.
            mBaseHandler.sendEmptyMessage(position);
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        // -1 means no row layout, and the method then returns null.
        if (inflatedItemResId != -1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(inflatedItemResId, viewGroup, false);
            holder = new FieldsBindViewHolder(view, bindAttrs);
        }
        return holder;
    }

    /**
     * 绑定缓存中的字段值和颜色到textview，缓存缺失时提交计算任务
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof FieldsBindViewHolder) {
            FieldsBindViewHolder holder = (FieldsBindViewHolder) viewHolder;
            holder.bindPosition(i);
        }
    }

    /**
     * update holder item view
     */
    @Override
    public void updateItemView(RecyclerView.ViewHolder holder, int i) {
        if (holder == null) {
            return;
        }
        if (holder instanceof FieldsBindViewHolder) {
            // Unlike the base class, the row is not redrawn here; a task is queued, and a redraw
            // follows only if values changed.
            postInPosition(i);
        }
    }

    /**
     * Position to its reusable task; created in the constructor.
     */
    public SparseArray<ComputerTask> taskSparseArray;

    /**
     * Creates the task on first use, so one startTime is kept per position.
     */
    public ComputerTask getTask(int i) {
        ComputerTask task = taskSparseArray.get(i);
        if (task == null) {
            task = new ComputerTask(i);
            taskSparseArray.put(i, task);
        }
        return task;
    }

    public boolean filterTask(ComputerTask task) {
        if (task.isRecent()) {
            return true;
        }
        return false;
    }

    public void postInPosition(int i) {
        ComputerTask task = getTask(i);
        if (filterTask(task)){
            return;
        }
        // Stamped before submitting, so a second request within the interval is dropped even if
        // the first has not run yet.
        task.markStart();
        submitTask(task);
    }

    public void submitTask(ComputerTask task) {
        PbLog.d("HQREFRESH", "submit task in position: " + task.position);
        workerThread.submit(task);
    }

    public void removeTask(ComputerTask task) {
        PbLog.d("HQREFRESH", "remove task in position: " + task.position);
        workerThread.remove(task);
    }

    /**
     * A missing position yields an empty map, which bindPosition reads as all fields missing.
     */
    public ConcurrentHashMap<Integer, FAttrs> getCacheInPosition(int position) {
        ConcurrentHashMap<Integer, FAttrs> cacheAttrsInPosition;
        synchronized (cache) {
            cacheAttrsInPosition = cache.get(position);
        }
        if (cacheAttrsInPosition == null) {
            cacheAttrsInPosition = new ConcurrentHashMap<>();
        }
        return cacheAttrsInPosition;
    }

    public <T> Future<T> post(Callable<T> callable) {
        return workerThread.submit(callable);
    }

    /**
     * Built with no explicit Looper, so it uses the Looper of the thread that constructs the
     * adapter, and notifyItemChanged runs there.
     */
    public Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            notifyItemChanged(msg.what);
            PbLog.d("HQREFRESH", "notify item changed: " + msg.what);
        }
    };

    public void stopExeService() {
        // Clears first so no pending work or notify survives, then stops the pool from taking new
        // tasks.
        clearCache();
        workerThread.shutdown();
    }

    public class ComputerTask implements Runnable {
        public int position;
        public long startTime;

        public ComputerTask(int position) {
            this.position = position;
        }

        public boolean isRecent() {
            // startTime begins at 0, so a new task is never recent.
            return System.currentTimeMillis() - startTime < TASK_INTERVAL_FILTER_MS;
        }

        public void markStart() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            computerInPosition(position);
        }
    }

    public class FieldsBindViewHolder extends RecyclerView.ViewHolder {
        public HashMap<Integer, TextView> fieldTextViews;

        public FieldsBindViewHolder(View itemView, ArrayList<PbFieldPair> bindAttrs) {
            super(itemView);
            fieldTextViews = new HashMap<>();
            for (PbFieldPair p : bindAttrs) {
                if (itemView.findViewById(p.resId) instanceof TextView) {
                    fieldTextViews.put(p.fieldId, (TextView) itemView.findViewById(p.resId));
                }
            }
        }

        /**
         * Fills each TextView from the cache and asks for a compute when any field is missing.
         */
        public void bindPosition(int position) {
            // get data in the position
            List<PbCodeInterface> dats = datas;
            if (datas == null) {
                return;
            }
            PbCodeInterface pci = dats.get(position);
            // A null item leaves the row as it was.
            if (pci == null) {
                return;
            }
            ConcurrentHashMap<Integer, FAttrs> cacheAttrsInPosition = getCacheInPosition(position);

            if (bindAttrs == null || bindAttrs.size() <= 0) {
                return;
            }
            for (PbFieldPair p : bindAttrs) {
                TextView tv = fieldTextViews.get(p.fieldId);
                if (tv == null) {
                    continue;
                }
                FAttrs fa = cacheAttrsInPosition.get(p.fieldId);

                if (fa != null) {
                    tv.setText(fa.value);
                    if (p.defaultColor) {
                        tv.setTextColor(fa.color);
                    }
                } else {
                    // Several missing fields call this once each, but calls after the first within
                    // 20 ms are dropped by filterTask.
                    postInPosition(position);
                }

            }
        }

    }

    @Override
    public void setDatas(List datas) {
        // Holding the cache lock while swapping the list keeps a worker from reading the new list
        // together with the old generation; clearCache takes the same lock again, which Java
        // allows.
        synchronized (cache) {
            clearCache();
            super.setDatas(datas);
        }
    }

    /**
     * Cached text and color for one field; computerInPosition stores a new instance for each
     * change instead of editing one.
     */
    public class FAttrs {
        public String value;
        public int color;

        public FAttrs(String value, int color) {
            this.value = value;
            this.color = color;
        }

        public boolean isDifferent(String value, int color) {
            // Example: a cached ("12.5", red) against a new ("12.5", green) counts as different
            // because the colors differ.
            return !value.equals(this.value) || (color != this.color);
        }
    }
}
