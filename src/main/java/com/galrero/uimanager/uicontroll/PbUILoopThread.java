/*
 * Runs page jumps on a background thread. It takes each PbUICommand from the queue, looks up the
 * target Activity class by the command's key in a map filled through addMap, and posts
 * startActivity and, when requested, finish to the source Activity's UI thread. Commands whose key
 * is unmapped or whose source is null are skipped.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PbUILoopThread {
	
	private boolean running;// 是否执行阀门
    public Thread thread;// 执行的线程
    public  PbUILoopQueue queue;
	private HashMap<Integer, Class<?>> keyToClassMap;

	public PbUILoopThread(PbUILoopQueue commandQueue) {
		running = false;
		queue = commandQueue;
		keyToClassMap = new HashMap<Integer, Class<?>>();
	}

	/**
	 * Static helpers let the anonymous Runnable read the outer instance's fields; the map comes
	 * back raw, hence the cast below.
	 */
	private static boolean isRunning(PbUILoopThread thread) {
		return thread.running;
	}

	private static HashMap getKeyToClassMap(PbUILoopThread thread) {
		return thread.keyToClassMap;
	}

	public void addMap(int keyId, Class<?> clsBack) {
		keyToClassMap.put(keyId, clsBack);
	}

	/**
	 * Returns the key of the entry whose class equals act's exact class, or 0 when none matches.
	 */
	public int getTop(final Activity act) {
		for (Map.Entry entry : keyToClassMap.entrySet()) {
			int key = ((Integer) entry.getKey()).intValue();
			Class<?> value = (Class<?>) entry.getValue();
			if(act.getClass().equals(value)){
				return key;
			}
		}
		return 0;
	}
	public void removeMap(int keyId) {
		keyToClassMap.remove(keyId);
	}

	@SuppressWarnings("unchecked")
	public void start() {
		// Each call creates and starts a new thread.
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunning(PbUILoopThread.this)) {
					PbUICommand command = queue.getCommand();
					Activity srcActivity = command.getSrcActivity();
					int desActivityId = command.getDesActivityKey();
					// 获取前要启动的Activity
					Class<?> cls = (Class<?>) getKeyToClassMap(
							PbUILoopThread.this).get(desActivityId);
					if (cls == null || srcActivity == null) {
						continue;
					}
					// 设置意图
					Intent intent = command.getIntent();
					if (intent != null) {
						intent.setClass(srcActivity, cls);
						srcActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								srcActivity.startActivity(intent);
							}
						});
					}
					if (command.mIsNeedFinishSrcActivity) {
						if (srcActivity != null) {
							try {
								// Both runnables go to the same UI thread in posting order, and
								// this pause delays posting the finish by at least 200 ms.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						srcActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								srcActivity.finish();
							}
						});
					}
				}
			}
		});
		thread.start();
	}

	public void stop() {
		// The loop checks this flag only between commands.
		running = false;
		keyToClassMap.clear();
	}
}
