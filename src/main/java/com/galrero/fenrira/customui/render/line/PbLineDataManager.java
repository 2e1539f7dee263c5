/*
 * Keeps the chart drawings of one contract in memory and persists them as one JSON file per
 * contract. The singleton's cycleLines map holds a list of PbLineItem per chart cycle and has no
 * contract key, so readLinesDataFromLocal replaces its whole content with one contract's file, and
 * saveLinesDataToLocal writes whatever it holds under the file name built from its arguments. Each
 * file stores Market, Code, ExtCode, ContractName and a CycleList object mapping the cycle as a
 * string to an array of line JSON objects. The management screen reads per-cycle digests of these
 * files with getLineDigestFromLocal and removes entries through deleteLines, which edits both the
 * file and the map.
 */
package com.galrero.fenrira.customui.render.line;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.render.line.lines.PbLineDigest;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 画图工具数据管理类
 */

public class PbLineDataManager {
    public static final String TAG = "PbLineDataManager";

    /**
     * Maps a cycle value to the lines drawn on that cycle for the contract currently loaded; the
     * lists are handed out directly by getContractLinesFromMap, so callers change them in place.
     */
    public SparseArray<LinkedList<PbLineItem>> cycleLines;
    private static PbLineDataManager instance;
    public static final String PostFix = ".json";

    private PbLineDataManager() {
        cycleLines = new SparseArray<>();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized PbLineDataManager getInstance() {
        if (instance == null) {
            instance = new PbLineDataManager();
        }
        return instance;
    }

    public void clearLines( ) {
        PbLog.d(TAG, " clear lines");
        // Drops the drawings of every cycle from memory only; files are untouched.
        cycleLines.clear();
    }

    /**
     * 删除时先从本地缓存，再从内存中删除
     */
    public void deleteLines(PbLineDigest lineDigest) {
        // The file is edited before memory, and the two steps act independently: each returns
        // early on its own checks.
        removeCycleFromLocal(lineDigest);
        removeLinesFromMap(lineDigest);
    }

    //从本地缓存中删除指定周期的画线
    private void removeCycleFromLocal(PbLineDigest lineDigest) {
        // Without a market id or an exchange code no file name can be built, so nothing on disk is
        // changed; the in-memory removal still runs afterwards.
        if (lineDigest == null || lineDigest.marketId == 0 || TextUtils.isEmpty(lineDigest.extCode)) {
            return;
        }
        Context context = PbGlobalData.getInstance().getContext();
        PbFileService fileService = new PbFileService(context);
        // For example, marketId 5 and extCode "ab1" give "lines/5_ab1.json".
        String fileName = getLocalFileName((short) lineDigest.marketId, lineDigest.extCode);
        String temp = fileService.readFileWithPath(fileName);
        if(TextUtils.isEmpty(temp)) {
            return;
        }
        try {
            JSONObject reader = (JSONObject) JSONValue.parse(temp);
            // The cycle entry is removed whole from the file, whatever line types the digest
            // names, unlike removeLinesFromMap, which filters by type.
            JSONObject lineList = (JSONObject) reader.get("CycleList");//<String,JsonArray<JsonObject>>

            if (lineList != null && lineList.size() > 0) {
                Iterator<String> cycleTimes = lineList.keySet().iterator();
                while (cycleTimes.hasNext()) {
                    String cycleTimeKey = cycleTimes.next();
                    // Keys are compared as integers, so the string key is parsed before matching
                    // the digest cycle.
                    int cycleTime = PbSTD.StringToInt(cycleTimeKey);
                    if (lineDigest.cycle == cycleTime) {
                        lineList.remove(cycleTimeKey);
                        // The whole file is rewritten with the remaining cycles.
                        reader.put("CycleList", lineList);
                        String content = reader.toJSONString();
                        try {
                            fileService.saveFileWithPath(fileName, content);
                            PbLog.i(TAG, "Save file:" + fileName + " Success!");
                        } catch (Exception e) {
                            // If the rewrite fails, the file is deleted, so the contract loses
                            // every saved cycle rather than only the one being removed.
                            fileService.deleteFile(fileName);
                            PbLog.e(TAG, "Save file:" + fileName + " Error!");
                            PbLog.e(TAG, "delete file:" + fileName);
                        }
                        // Iteration must stop here, because removing from the key set while its
                        // iterator is still in use would break the next call to next().
                        break;
                    }
                }
            }
        } catch (Exception e) {
            PbLog.e(TAG, " getLineDigestFromLocal. error:" + e.getMessage());
        }
    }

    //从内存中删除符合条件的画线
    private void removeLinesFromMap(PbLineDigest lineDigest) {
        if (lineDigest == null) {
            return;
        }
        // Only the list for the digest cycle is scanned; other cycles are never touched.
        if (cycleLines == null || cycleLines.size() == 0) {
            return;
        }
        int cycle = lineDigest.cycle;
        LinkedList<PbLineItem> lines = cycleLines.get(cycle);
        if (lines != null && !lines.isEmpty()) {
            Iterator<PbLineItem> iterator = lines.iterator();
            while (iterator.hasNext()){
                PbLineItem item = iterator.next();
                // An item matches when it has the same market and either the same exchange code or
                // the same contract id.
                if (item.marketId == lineDigest.marketId) {
                    if ((item.extCode != null && item.extCode.equals(lineDigest.extCode))
                            || (item.contractId != null && item.contractId.equals(lineDigest.contractId))) {

                        // A digest with no line types removes nothing, so matching items are kept.
                        if (lineDigest.lineTypes.isEmpty()) {
                            continue;
                        }

                        for (Integer internalTye : lineDigest.lineTypes) {
                            if (item.lineType == internalTye) {
                                // Removal goes through the iterator so the list can be edited
                                // while it is being walked.
                                iterator.remove();
                                PbLog.d(TAG, " remove  line item from local map." + cycle + " marketId:" + item.marketId
                                        + " contract id:" + item.contractId + " cycle:" + cycle + " type:" + internalTye);
                                // Each item can be removed only once, so checking its other types
                                // stops here.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存画线信息到本地缓存
     */
    public void saveLinesDataToLocal(short marketId, String hqCode, String extCodeId, String contractName) {
        PbLog.d(TAG, "save ToLocal. marketId:" + marketId + " extCodeId:" + extCodeId);
        long start = System.currentTimeMillis();
        // Builds the whole file content from the current map; every cycle in memory is written
        // under this contract's file name.
        JSONObject json = new JSONObject();
        json.put("Market", marketId);
        json.put("Code", hqCode);
        json.put("ExtCode", extCodeId);
        json.put("ContractName", contractName);
        JSONObject lineList = new JSONObject();
        for (int i = 0; i < cycleLines.size(); i++) {
            int cycle = cycleLines.keyAt(i);
            LinkedList<PbLineItem> subList = cycleLines.get(cycle);
            // Cycles with no lines are left out of CycleList, so they disappear from the file.
            if (subList == null || subList.isEmpty()) {
                continue;
            }
            PbLog.d(TAG, "cycle:" + cycle + "  has lines:" + subList.size());
            JSONArray subLines = new JSONArray();
            for (PbLineItem line : subList) {
                JSONObject data = line.toJSON();
                subLines.add(data);
            }
            // Cycle keys are stored as decimal strings, because JSON object keys must be strings;
            // readers parse them back with PbSTD.StringToInt.
            lineList.put(String.valueOf(cycle), subLines);
        }
        json.put("CycleList", lineList);

        String content = json.toJSONString();
        Context context = PbGlobalData.getInstance().getContext();

        PbFileService service = new PbFileService(context);
        // The relative name passed to PbFileService and the absolute folder below both use the
        // "lines/" folder.
        String fileName = getLocalFileName(marketId, extCodeId);
        File filePath = new File(getLocalFolderPath());
        // mkdir creates only the last folder, so the files directory must already exist.
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        try {
            service.saveFileWithPath(fileName, content);
            PbLog.i(TAG, "Save file:" + fileName + " Success!");
        } catch (Exception e) {
            // A failed save deletes the file instead of keeping the previous copy, and the failure
            // is only logged.
            service.deleteFile(fileName);
            PbLog.e(TAG, "Save file:" + fileName + " Error!");
            PbLog.e(TAG, "delete file:" + fileName);
        }


        long end = System.currentTimeMillis();
        PbLog.d(TAG, " save map finish. cost:" + (end - start));
    }

    //从本地缓存中获取画线
    public void readLinesDataFromLocal(short marketId, String extCodeId) {
        PbLog.d(TAG, "read FromLocal. marketId:" + marketId + " extcodeId:" + extCodeId);
        long start = System.currentTimeMillis();

        Context context = PbGlobalData.getInstance().getContext();
        PbFileService fileService = new PbFileService(context);
        String fileName = getLocalFileName(marketId, extCodeId);
        String temp = fileService.readFileWithPath(fileName);
        if(TextUtils.isEmpty(temp)) {
            // A missing or empty file clears the map, so lines from the previously loaded contract
            // are not shown for this one.
            this.cycleLines.clear();
            return;
        }
        try {
            JSONObject reader = (JSONObject) JSONValue.parse(temp);
            JSONObject lineList = (JSONObject) reader.get("CycleList");//<String,JsonArray<JsonObject>>
            String extCode = reader.getAsString("ExtCode");
            String contractId = reader.getAsString("Code");
            // The cast expects the JSON parser to give an Integer for Market; any other type
            // throws, and the catch below clears the map.
            int marketID = (Integer) reader.get("Market");

            // The map is cleared only after the header has parsed, and before the cycles are
            // added.
            this.cycleLines.clear();
            if (lineList != null) {
                Iterator<String> cycleTimes = lineList.keySet().iterator();
                while (cycleTimes.hasNext()) {
                    String cycleTimeKey = cycleTimes.next();
                    int cycleTime = PbSTD.StringToInt(cycleTimeKey);
                    JSONArray jsonLines = (JSONArray) lineList.get(cycleTimeKey);
                    LinkedList<PbLineItem> lines = new LinkedList<>();
                    for (Object lineTemp : jsonLines) {
                        JSONObject line = (JSONObject) lineTemp;
                        PbLineItem item =  PbLineItem.parseJson(line, cycleTime);
                        // Contract fields are not stored per line, so each item is stamped from
                        // the file header, with contractId taken from "Code".
                        item.marketId = marketID;
                        item.extCode = extCode;
                        item.contractId = contractId;
                        lines.add(item);
                        PbLog.d(TAG, " parse line item:" + item.toString());
                    }
                    this.cycleLines.put(cycleTime, lines);
                }
            }
        } catch (Exception e) {
            PbLog.e(TAG, " parse line item. error:" + e.getMessage());
            // Any parse error discards everything loaded so far, so the map never keeps half of a
            // file.
            this.cycleLines.clear();
        }
        long end = System.currentTimeMillis();
        PbLog.d(TAG, " parse line item finish. cost:" + (end - start) + " size:" + this.cycleLines.size());
    }

    public void readLinesDataFromLocal(PbStockRecord stockRecord) {
        if(stockRecord == null) {
            return;
        }
        // The record's exchange contract id is the same value the save side stores as ExtCode and
        // uses in the file name.
        readLinesDataFromLocal(stockRecord.MarketID, stockRecord.ExchContractID);
    }

    public void saveLinesDataToLocal(PbStockRecord stockRecord) {
        if (stockRecord != null ) {
            // ContractID is stored as Code and ExchContractID as ExtCode, which also names the
            // file.
            saveLinesDataToLocal(stockRecord.MarketID, stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.ContractName);
        }
    }

    //保存指定合约的线段到内存中
    public void saveContractLinesToMap(short marketId, String extCodeId, int cycle, LinkedList<PbLineItem> lines) {
        // Replaces any list already stored for the cycle; the market and code arguments are used
        // only in the log line, and lines must not be null because its size is logged.
        this.cycleLines.put(cycle, lines);
        PbLog.d(TAG, "save ToMap. marketId:" + marketId + " ext codeId:" + extCodeId + " cycle:" + cycle + " line size:" + lines.size());
    }

    public void saveContractLinesToMap(PbStockRecord stockRecord, int cycle, LinkedList<PbLineItem> lines) {
        if(stockRecord == null) {
            return;
        }
        saveContractLinesToMap(stockRecord.MarketID, stockRecord.ExchContractID, cycle, lines);
    }

    //从内存中获取指定合约线段
    public LinkedList<PbLineItem> getContractLinesFromMap(short marketId, String extContractId, int cycle) {
        PbLog.d(TAG, "get FromMap. marketId:" + marketId + " extContractId:" + extContractId + " cycle:" + cycle);
        // Returns the stored list itself, or null when the cycle has no entry; the contract
        // arguments do not affect the lookup.
        return this.cycleLines.get(cycle);
    }

    public LinkedList<PbLineItem> getContractLinesFromMap(PbStockRecord stockRecord, int cycle) {
        // Returns null both for a missing record and for an empty map.
        if (stockRecord != null && this.cycleLines.size() > 0) {
            return getContractLinesFromMap(stockRecord.MarketID, stockRecord.ExchContractID, cycle);
        }
        return null;
    }

    public String getLocalFileName(String fileName) {
        // The given name must already be a contract key without ".json"; the folder prefix and
        // extension are added here.
        return getLinesFolderName() + fileName + PostFix;
    }
    public String getLocalFileName(short marketId, String extCodeId) {
        return getLocalFileName(buildContractKey(marketId, extCodeId));
    }

    private String getLinesFolderName() {
        return "lines" + "/";
    }

    private String buildContractKey(short marketId, String extContractId) {
        // Joins the market id and exchange code with an underscore, e.g. 5 and "ab1" give "5_ab1".
        return marketId + "" + "_" + extContractId;
    }

    public String getLocalFolderPath() {
        // Absolute path of the folder that holds the line files, under the app's internal files
        // directory.
        return PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + getLinesFolderName();
    }


    /*********************************** 画图工具管理界面 start ********************************************/
    public ArrayList<PbLineDigest> getLineDigestFromLocal(String fileName) {
        PbLog.e(TAG, " getLineDigestFromLocal. fileName:" + fileName);
        ArrayList<PbLineDigest>  lineDigests = new ArrayList<>();
        Context context = PbGlobalData.getInstance().getContext();
        PbFileService fileService = new PbFileService(context);
        // Unlike getLocalFileName, only the folder is prepended, so fileName must already include
        // ".json".
        fileName = getLinesFolderName() + fileName;
        String temp = fileService.readFileWithPath(fileName);
        // A missing or empty file returns null, while a file with no cycles or a parse error
        // returns a list that may be empty.
        if (TextUtils.isEmpty(temp)) {
            return null;
        }
        try {
            JSONObject reader = (JSONObject) JSONValue.parse(temp);
            JSONObject lineList = (JSONObject) reader.get("CycleList");//<String,JsonArray<JsonObject>>
            String extCode = reader.getAsString("ExtCode");
            String contractId = reader.getAsString("Code");
            int marketId = (Integer) reader.get("Market");
            String contractName = reader.getAsString("ContractName");

            if (lineList != null && lineList.size() > 0) {
                Iterator<String> cycleTimes = lineList.keySet().iterator();
                int cycleTime = 0;
                ArrayList<Integer> lineTypes = null;
                while (cycleTimes.hasNext()) {
                    String cycleTimeKey = cycleTimes.next();
                    cycleTime = PbSTD.StringToInt(cycleTimeKey);
                    JSONArray jsonLines = (JSONArray) lineList.get(cycleTimeKey);
                    PbLineDigest digest = new PbLineDigest();
                    digest.cycle = cycleTime;
                    digest.name = contractName;
                    digest.extCode = extCode;
                    digest.marketId = marketId;
                    digest.contractId = contractId;
                    lineTypes = new ArrayList<>();
                    for (Object lineTemp : jsonLines) {
                        JSONObject line = (JSONObject) lineTemp;
                        String typeStr = line.getAsString("Type");
                        // The stored type name is turned back into its type number; a name missing
                        // from reverseNameTypeArray gives null, the unboxing throws, and the
                        // digests built so far are returned.
                        int lineType = PbLineType.reverseNameTypeArray.get(typeStr);
                        lineTypes.add(lineType);
                    }
                    digest.lineTypes.addAll(lineTypes);
                    lineDigests.add(digest);
                }
            }
        }  catch (Exception e) {
            PbLog.e(TAG, " getLineDigestFromLocal. error:" + e.getMessage());
        }
        return lineDigests;
    }
}
