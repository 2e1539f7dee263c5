/*
 * Process-wide string key-value store reached through a holder-class singleton; get turns a
 * missing key or null value into an empty string.
 */
package com.galrero.h5browser.data;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class PbEWebStoreData {

	public static class PbEWebStoreDataHolder {
		/**
		 * Created once when the holder class is first loaded, which the JVM does thread-safely.
		 */
		private static final PbEWebStoreData instance = new PbEWebStoreData();

		private PbEWebStoreDataHolder() {
		}

		public static PbEWebStoreData getInstance2() {
			return PbEWebStoreDataHolder.instance;
		}
	}

	public static PbEWebStoreData getInstance() {
		return PbEWebStoreDataHolder.getInstance2();
	}

	@SuppressLint("UseSparseArrays")
	private HashMap<String, String> storage = new HashMap<String, String>();

	private PbEWebStoreData() {
	}

	public void clear() {
		storage.clear();
	}

	public void clearWithKey(String key) {
		storage.remove(key);
	}

	public String get(String key){
		if(storage == null){
			return "";
		}
		String str = storage.get(key);
		if(str != null){
			return str;
		}
		return "";
	}

	/**
	 * Always returns true; a null val is stored, and get later reads it back as an empty string.
	 */
	public boolean put(String key, String val){
		if(storage == null){
			storage = new HashMap<String, String>();
		}
		storage.put(key, val);
		return true;
	}

}
