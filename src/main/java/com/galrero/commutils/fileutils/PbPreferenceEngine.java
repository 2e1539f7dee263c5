package com.galrero.commutils.fileutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * init must be called with a Context before any other method; otherwise getPrefs throws
 * NullPointerException.
 */
public class PbPreferenceEngine
{
    private static PbPreferenceEngine   instance;
    private Context                     context;

    /**
     * basic constructor
     */
    private PbPreferenceEngine()
    {
        super();
    }

    /**
     * @param key
     *            of the sharedPreference
     * @return SharedPreferences
     */
    private SharedPreferences getPrefs(String key)
    {
        // Each pbPreferenceKey names a separate private SharedPreferences file, and a missing file
        // is created on first use.
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * @return if its not initialized, be create first and return it
     */
    public static synchronized PbPreferenceEngine getInstance()
    {
        if (instance == null)
        {
            instance = new PbPreferenceEngine();
        }

        return instance;
    }

    /**
     * @param pbPreferenceKey
     *            be the preference key need to clear.
     *            clear all the values in this preference.
     */
    public void clear(String pbPreferenceKey)
    {
        // commit writes to disk synchronously on the calling thread and blocks it; apply would
        // return without waiting.
        getPrefs(pbPreferenceKey).edit().clear().commit();
    }

    /**
     * @param pbPreferenceKey
     *            be the preference key need to check the value.
     * @param key
     *            key value, check the contains of this key in the preference.
     * @return if the key in the preference.
     */
    public boolean containsKey(String pbPreferenceKey, String key)
    {
        return getPrefs(pbPreferenceKey).contains(key);
    }

    /**
     * @param pbPreferenceKey
     *            be the preference key need to load value.
     * @param key
     *            key value, corresponding value with it.
     * @param defValue
     *            if no corresponding value with it, return this default value.
     * @return if no corresponding value with it, return this default value,
     *         otherwise return the value by key.
     */
    public boolean getBoolean(String pbPreferenceKey, String key, boolean defValue)
    {
        // A value saved under this key with another type makes SharedPreferences throw
        // ClassCastException instead of returning defValue. The same holds for getInt, getLong and
        // getString.
        return getPrefs(pbPreferenceKey).getBoolean(key, defValue);
    }

    /**
     * @param pbPreferenceKey
     *            be the preference key need to load value.
     * @param key
     *            key value, corresponding value with it.
     * @param defValue
     *            if no corresponding value with it, return this default value.
     * @return if no corresponding value with it, return this default value,
     *         otherwise return the value by key.
     */
    public int getInt(String pbPreferenceKey, String key, int defValue)
    {
        return getPrefs(pbPreferenceKey).getInt(key, defValue);
    }

    /**
     * @param pbPreferenceKey
     *            be the preference key need to load value.
     * @param key
     *            key value, corresponding value with it.
     * @param defValue
     *            if no corresponding value with it, return this default value.
     * @return if no corresponding value with it, return this default value,
     *         otherwise return the value by key.
     */
    public long getLong(String pbPreferenceKey, String key, long defValue)
    {
        return getPrefs(pbPreferenceKey).getLong(key, defValue);
    }

    /**
     * @param pbPreferenceKey
     *            be the preference key need to load value.
     * @param key
     *            key value, corresponding value with it.
     * @param defValue
     *            if no corresponding value with it, return this default value.
     * @return if no corresponding value with it, return this default value,
     *         otherwise return the value by key.
     */
    public String getString(String pbPreferenceKey, String key, String defValue)
    {
        return getPrefs(pbPreferenceKey).getString(key, defValue);
    }

    /**
     * load app's context, call it first.
     * 
     * @param appContext
     *            return the context of the mobile app
     */
    public void init(Context appContext)
    {
        // The last call wins. A long-lived singleton holding an Activity context would keep that
        // Activity alive, so an application context is the fitting argument.
        context = appContext;
    }

    /**
     * remove the key-value stored into the corresponding preference
     * 
     * @param pbPreferenceKey
     *            the preference's key to find the related preference
     * @param key
     *            the key need to remove
     */
    public void removeKey(String pbPreferenceKey, String key)
    {
        SharedPreferences prefs = getPrefs(pbPreferenceKey);
        // The contains check avoids a disk commit when there is nothing to remove.
        if (prefs.contains(key))
        {
            prefs.edit().remove(key).commit();
        }
    }

    /**
     * save a key-value pair into the id corresponding prefers
     * 
     * @param pbPreferenceKey
     *            the prefer's key to find the corresponding prefer
     * @param key
     *            the key need to be saved
     * @param value
     *            the boolean value need to be saved
     */
    public void saveBoolean(String pbPreferenceKey, String key, boolean value)
    {
        SharedPreferences.Editor editor = getPrefs(pbPreferenceKey).edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * save a key-value pair into the id corresponding prefers
     * 
     * @param pbPreferenceKey
     *            the prefer's key to find the corresponding prefer
     * @param key
     *            the key need to be saved
     * @param value
     *            the integer value need to be saved
     */
    public void saveInt(String pbPreferenceKey, String key, int value)
    {
        SharedPreferences.Editor editor = getPrefs(pbPreferenceKey).edit();

        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * save a key-value pair into the id corresponding prefers
     * 
     * @param pbPreferenceKey
     *            the prefer's key to find the corresponding prefer
     * @param key
     *            the key need to be saved
     * @param value
     *            the long value need to be saved
     */
    public void saveLong(String pbPreferenceKey, String key, long value)
    {
        SharedPreferences.Editor editor = getPrefs(pbPreferenceKey).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * save a key-value pair into the id corresponding prefers
     * 
     * @param pbPreferenceKey
     *            the prefer's key to find the corresponding prefer
     * @param key
     *            the key need to be saved
     * @param value
     *            the string value need to be saved
     */
    public void saveString(String pbPreferenceKey, String key, String value)
    {
        SharedPreferences.Editor editor = getPrefs(pbPreferenceKey).edit();
        // Per the SharedPreferences contract, a null value removes the key rather than storing
        // null.
        editor.putString(key, value);
        editor.commit();
    }
}
