/*
 * Holds one process-wide map of preset zs and zy spread strings, keyed by upper-cased breed code.
 * The map is loaded once from a local JSON file when getInstance first builds the object, and it
 * is written back only when savePresetSpreads is called. Callers read spreads by breed or by trade
 * code, change them in memory with setZSSpread and setZYSpread, and then persist them. Loading and
 * saving both pass each entry through isValidSpread. That check requires at least one non-zero
 * spread and, when the current trade data knows the breed's minimum price step, that the spreads
 * fit that step.
 */
package com.galrero.fenrira.settings;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbPresetZSZYSpreadManager
{
    public final String TAG = PbPresetZSZYSpreadManager.class.getSimpleName();
    /**
     * Keys are upper-cased breed codes as put by the loader and the setters, and findSpread
     * upper-cases its argument to match. Changes to this map reach disk only through
     * savePresetSpreads.
     */
    public HashMap<String, ZSZYSpread> spreads;
    /**
     * Top-level key of the JSON file whose value is the array of spread objects; the reader and
     * the writer both use it.
     */
    public final static String SPREADS_KEY = "Spreads";
    private static PbPresetZSZYSpreadManager instance;

    private PbPresetZSZYSpreadManager()
    {
        // The file is read only here, so a file changed after the singleton exists is not seen.
        spreads = loadLocalSpreads();
    }

    /**
     * A missing or empty file, a non-object root, a missing array or any parse failure gives an
     * empty or partial map instead of an exception, because result is declared outside the try.
     */
    private HashMap<String, ZSZYSpread> loadLocalSpreads()
    {
        HashMap<String, ZSZYSpread> result = new HashMap<>();
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance()
                .getContext());
        String fileName = getSpreadFileName();
        String jsonStr = fileService.readFileWithPath(fileName);
        if(!TextUtils.isEmpty(jsonStr))
        {
            try
            {

                // The casts throw if the root is not an object or Spreads is not an array, and a
                // null root throws on get; the catch below turns all of these into a log line.
                JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonStr);
                JSONArray spreadsArray= (JSONArray) jsonObject.get(SPREADS_KEY);
                if(spreadsArray != null && !spreadsArray.isEmpty())
                {
                    for(Object spreadObject: spreadsArray)
                    {
                        if(spreadObject instanceof JSONObject)
                        {
                            JSONObject spreadJson = (JSONObject)spreadObject;
                            if(spreadJson != null)
                            {
                                ZSZYSpread spread = new ZSZYSpread();
                                spread.getSpreed(spreadJson);
                                // Entries with no breed, with both spreads zero or empty, or whose
                                // spreads do not fit the breed's current trade step are dropped
                                // here, so they also vanish from the file on the next save.
                                if(isValidSpread(spread))
                                {
                                    PbLog.d(TAG,"get spread:"+spread);
                                    result.put(spread.breedCode.toUpperCase(),spread);
                                }
                            }

                        }
                    }
                }
            }
            catch (Exception e)
            {
                PbLog.e(TAG," get local spread error:"+e.getMessage());
            }
        }

        return result;
    }

    /**
     * Passing null as the step makes isProperLocalSpread look the step up from the current trade
     * data instead of using the stored miniStep.
     */
    private boolean isValidSpread(ZSZYSpread spread)
    {
        if(spread == null)
            return false;

        if(TextUtils.isEmpty(spread.breedCode))
            return false;

        return isProperLocalSpread(spread,null);
    }

    private void saveSpreads()
    {
        writeSpreadsToFile();
    }

    /**
     * Serialises only valid entries, so a breed whose spreads were both set back to zero is left
     * out of the file instead of being stored as zeros. If writing throws, the file is deleted, so
     * the next load finds no file and starts with an empty map.
     */
    private void writeSpreadsToFile()
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray spreadsArray = new JSONArray();
        if(spreads != null)
        {
            for(HashMap.Entry<String,ZSZYSpread> entry : spreads.entrySet())
            {
                if(entry != null)
                {
                    ZSZYSpread spread = entry.getValue();
                    if(spread != null && isValidSpread(spread))
                    {
                        PbLog.d(TAG,"save spread:"+spread);
                        spreadsArray.add(spread.toJson());
                    }
                }
            }
        }
        jsonObject.put(SPREADS_KEY,spreadsArray);
        String jsonStr = jsonObject.toJSONString();


        PbFileService fileService = new PbFileService(PbGlobalData.getInstance()
                .getContext());
        String filePath = getSpreadFileName();
        PbLog.i(TAG, "ready to save:" + jsonStr);
        try
        {
            fileService.saveFileWithPath(filePath, jsonStr);
            PbLog.i(TAG, "Save file:" + filePath + " Success!");
        }
        catch (Exception e)
        {
            PbLog.e(TAG, "Save file:" + filePath + " Error!" + e
                    .getMessage());
            fileService.deleteFile(filePath);
            PbLog.e(TAG, "delete file:" + filePath);
        }
    }

    /**
     * Lazy singleton; synchronized so that two threads cannot both construct it and read the file
     * twice.
     */
    public synchronized static PbPresetZSZYSpreadManager getInstance()
    {
        if(instance == null)
        {
            instance = new PbPresetZSZYSpreadManager();
        }
        return instance;
    }

    private String getSpreadFileName()
    {
        return "presetSpread.json";
    }

    /**
     * breed must be non-null because it is upper-cased; matching ignores case, so rb and RB find
     * the same entry.
     */
    private ZSZYSpread findSpread(String breed)
    {
        return spreads.get(breed.toUpperCase());
    }

    /**
     * Picks the step in three tiers: the stored miniStep if it parses to non-zero, else the trade
     * data's step for the breed, else "0". For example, a stored "0" with a trade step of "0.5"
     * returns "0.5".
     */
    public String getMinStepFromBreed(String breed)
    {
        ZSZYSpread spread = findSpread(breed);
        String minStep = null;
        if(spread!= null && PbSTD.StringToValue(spread.miniStep) != (float)0)
        {
            minStep = spread.miniStep;
        }
        else
        {
            minStep = getMiniStepFromTrade(breed);
            if(PbSTD.StringToValue(minStep)!=(float)0)
            {
                // keep the step taken from the trade data
            }
            else
            {
                minStep = "0";
            }
        }
        return minStep;
    }

    /**
     * Returns null when the breed is empty or there is no current trade data; otherwise it returns
     * whatever the trade data reports for the breed.
     */
    public String getMiniStepFromTrade(String breedCode)
    {
        String minStep = null;
        if(!TextUtils.isEmpty(breedCode))
        {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if(tradeData != null)
            {
                minStep = tradeData.getMiniPriceFromBreedCode(breedCode);
            }
        }
        return minStep;
    }

    /**
     * Counts entries whose zs or zy spread parses to non-zero. Entries holding only zeros sit in
     * the map, for example after a setter stored "0", but are not counted.
     */
    public int getSetBreedsNumber()
    {
        int setSpreadsNum = 0;
        if(spreads != null)
        {
            for(HashMap.Entry<String,ZSZYSpread> entry : spreads.entrySet())
            {
                if(entry != null)
                {

                    ZSZYSpread spread = entry.getValue();
                    if(spread != null)
                    {
                        if(!((PbSTD.StringToValue(spread.zsSpread) == (float)0)&&
                                (PbSTD.StringToValue(spread.zySpread) == (float)0)))
                        {
                            setSpreadsNum += 1;
                        }
                    }
                }

            }
        }
        return setSpreadsNum;
    }

    /**
     * Returns an entry whose spreads do not fit the current trade step, or null if none does.
     * Breeds whose trade step is unknown or zero are skipped. HashMap order is unspecified, so
     * when several entries mismatch, which one comes back is not fixed.
     */
    public ZSZYSpread getUnValidZSZYSpread()
    {
        ZSZYSpread invalidSpread = null;
        if(spreads != null)
        {
            for(HashMap.Entry<String,ZSZYSpread> entry : spreads.entrySet())
            {
                if(entry != null)
                {
                    ZSZYSpread spread = entry.getValue();
                    if(spread != null)
                    {
                        String minStep = getMiniStepFromTrade(spread.breedCode);
                        if(PbSTD.StringToValue(minStep) != (float)0)
                        {
                            if(!isJCMatchMiniStep(String.valueOf(spread.zsSpread),String.valueOf(spread.zySpread),minStep))
                            {
                                invalidSpread = spread;
                                break;
                            }
                        }
                    }
                }

            }
        }

        return invalidSpread;
    }

    /**
     * Returns the zs value as stored, or "0" when the breed has no entry.
     */
    public String getZSSpreadFromBreed(String breed)
    {
        ZSZYSpread spread = findSpread(breed);
        String zsSpread = "0";
        if(spread != null)
        {
            zsSpread = spread.zsSpread;
        }

        return zsSpread;
    }

    /**
     * Same lookup as getZSSpreadFromBreed, but the breed is derived from a trade code by
     * getZSZYSpread.
     */
    public String getZSSpreadFromTradeCode(String tradeCode)
    {
        ZSZYSpread spread = getZSZYSpread(tradeCode);
        String zsSpread = "0";
        if(spread != null)
        {
            zsSpread = spread.zsSpread;
        }

        return zsSpread;
    }

    /**
     * Turns the trade code into a breed with PbDataTools.getStrWithNoLastDigital before the
     * lookup. Returns null for a null code, an empty derived breed or a breed with no entry.
     */
    public ZSZYSpread getZSZYSpread(String tradeCode)
    {
        ZSZYSpread zszySpread = null;
        if(tradeCode == null)
            return zszySpread;

        String breed = PbDataTools.getStrWithNoLastDigital(tradeCode);
        if(!TextUtils.isEmpty(breed))
        {
            zszySpread = findSpread(breed);
        }

        return zszySpread;
    }

    public String getZYSpreadFromBreed(String breed)
    {
        ZSZYSpread spread = findSpread(breed);
        String zySpread = "0";
        if(spread != null)
        {
            zySpread = spread.zySpread;
        }

        return zySpread;
    }

    public String getZYSpreadFromTradeCode(String tradeCode)
    {
        ZSZYSpread spread = getZSZYSpread(tradeCode);
        String zySpread = "0";
        if(spread != null)
        {
            zySpread = spread.zySpread;
        }

        return zySpread;
    }

    /**
     * Empty inputs are skipped, so two empty spreads count as matching. The non-short-circuit &
     * still runs the second check after the first fails, but the result equals that of &&.
     */
    public boolean isJCMatchMiniStep(String zsjc,String zyjc,String miniStep)
    {
        boolean match = true;
        if(!TextUtils.isEmpty(zsjc))
        {
            match = match&PbTradeDetailUtils.isPriceMatchMinPriceStep(zsjc,miniStep);
        }
        if(!TextUtils.isEmpty(zyjc))
        {
            match= match&PbTradeDetailUtils.isPriceMatchMinPriceStep(zyjc,miniStep);
        }
        return match;
    }

    /**
     * Valid means at least one spread is non-empty and non-zero and, when a non-zero step is
     * known, both spreads fit it. With no usable step, any non-zero spread is accepted. For
     * example, zs "0" with zy "0" is invalid, while zs "5" with no trade step is valid.
     */
    public boolean isProperLocalSpread(ZSZYSpread spread,String miniStep)
    {
        boolean valid = false;
        if(spread == null)
            return valid;

        if(!(TextUtils.isEmpty(spread.zsSpread) && TextUtils.isEmpty(spread.zySpread)))
        {
            if(PbSTD.StringToValue(spread.zsSpread)!= (float) 0
                    || PbSTD.StringToValue(spread.zySpread) != (float)0 )
            {
                // An empty step argument means "look it up from current trade data"; a caller can
                // pass its own step to skip that lookup.
                if(TextUtils.isEmpty(miniStep))
                {
                    miniStep = getMiniStepFromTrade(spread.breedCode);
                }

                if(PbSTD.StringToValue(miniStep) != (float)0)
                {
                    valid = isJCMatchMiniStep(spread.zsSpread,spread.zySpread,miniStep);
                }
                else
                {
                    valid = true;
                }
            }
        }

        return valid;
    }


    /**
     * Runs the write on a shared background executor, so this returns before the file is written;
     * the writer reads the live map.
     */
    public void savePresetSpreads()
    {
        PbPublicExecutorServices.getPubService().submit(()->saveSpreads());

    }

    /**
     * Creates the entry on first use, taking its miniStep from current trade data, and changes
     * memory only until savePresetSpreads runs. The value is not checked here, so an invalid
     * spread stays in the map and is only left out of the file on save.
     */
    public void setZSSpread(String breed,String zsSpread)
    {
        if(!TextUtils.isEmpty(breed))
        {
            ZSZYSpread spread = findSpread(breed);
            if(spread == null)
            {
                spread = new ZSZYSpread(breed);
                spreads.put(breed.toUpperCase(),spread);
            }
            spread.zsSpread = zsSpread;

            PbLog.e(TAG,"set breed:"+breed+" zsSpread:"+zsSpread);
        }
    }
    /**
     * Mirror of setZSSpread for the zy value, with the same creation and persistence rules.
     */
    public void setZYSpread(String breed,String zySpread)
    {
        if(!TextUtils.isEmpty(breed))
        {
            ZSZYSpread spread = findSpread(breed);
            if(spread == null)
            {
                spread = new ZSZYSpread(breed);
                spreads.put(breed.toUpperCase(),spread);
            }
            spread.zySpread = zySpread;

            PbLog.e(TAG,"set breed:"+breed+" zySpread:"+zySpread);
        }
    }

    /**
     * Inner, non-static class, because the breed constructor reads trade data through the
     * enclosing manager. All values are kept as strings and parsed only when compared.
     */
    public class ZSZYSpread implements Cloneable
    {
        public String breedCode;
        public String zsSpread;
        public String zySpread;
        public String miniStep;  //最小变动价
        /**
         * These defaults give an entry with no breed and both spreads "0", which isValidSpread
         * rejects until a breed and a non-zero spread are set.
         */
        public ZSZYSpread()
        {
            breedCode = "";
            zsSpread = "0";
            zySpread = "0";
            miniStep = "";
        }

        public ZSZYSpread(String breed)
        {
            this();
            breedCode = breed;
            String breedMiniStep = getMiniStepFromTrade(breed);
            if(!TextUtils.isEmpty(breedMiniStep))
            {
                miniStep = breedMiniStep;
            }
        }

        /**
         * Reads the keys that toJson writes. A missing key leaves the field null instead of the
         * default, and isValidSpread treats a null breed as empty.
         */
        public void getSpreed(JSONObject jBreed)
        {
            if(jBreed ==null)
                return;
            breedCode = jBreed.getAsString("breed");
            zsSpread = jBreed.getAsString("zsjc");
            zySpread = jBreed.getAsString("zyjc");
            miniStep = jBreed.getAsString("miniStep");
        }

        /**
         * The breed is written upper-cased, so keys built from a reload match the keys the setters
         * use.
         */
        public JSONObject toJson()
        {
            JSONObject breedObject  = new JSONObject();
            breedObject.put("breed",breedCode.toUpperCase());
            breedObject.put("zsjc",zsSpread);
            breedObject.put("zyjc",zySpread);
            breedObject.put("miniStep",miniStep);
            return breedObject;
        }

        @Override
        public String toString()
        {
            return "ZSZYSpread{" +
                    "breedCode='" + breedCode + '\'' +
                    ", zsSpread='" + zsSpread + '\'' +
                    ", zySpread='" + zySpread + '\'' +
                    ", miniStep='" + miniStep + '\'' +
                    '}';
        }

        @Override
        public ZSZYSpread clone()
        {
            //浅复制 ，返回一份新的ZSZYSpread对象
            ZSZYSpread szZySpread = new ZSZYSpread();
            szZySpread.zySpread = this.zySpread;
            szZySpread.zsSpread = this.zsSpread;
            szZySpread.miniStep = this.miniStep;
            szZySpread.breedCode = this.breedCode;
            return szZySpread;
        }
    }
}
