/*
 * Keeps the stock search history in a private binary file and in memory as a list that is newest
 * first and ends in a null placeholder. addToHistory puts a new item at the front unless an entry
 * with the same code (ignoring case) and market is already there, then rewrites the whole file
 * through saveHistoryToFile. The file holds a short record count followed by records written
 * oldest first. initHistorySearchResultFromFile reads them back, reverses them to newest first and
 * appends the null again, so writer and reader agree on the list's shape.
 */
package com.galrero.fenrira.search;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;
import java.util.Collections;

public class PbSearchHistoryTool {
    /**
     * One file name is used for saving, reading and deleting the history.
     */
    public static final String FILENAME_SEARCH_HISTORY = "pb_searchhistory.dat";

    /**
     * 将数据记录到文件
     */
    private static void saveHistoryToFile(ArrayList<PbStockSearchDataItem> mHistorySearchList) {
        // The list always ends with a null placeholder, so size() - 1 is the real record count;
        // 100 bytes per record is reserved on top of the encoded lengths of code, extcode and name.
        int totalLen = (mHistorySearchList.size() - 1) * 100 + 2;                 //每条记录预留100字节
        for (PbStockSearchDataItem item : mHistorySearchList) {
            if (item != null) {
                totalLen += item.code.getBytes().length + item.extcode.getBytes().length + item.name.getBytes().length;
            }
        }
        // The buffer is larger than needed, since each record takes only 10 bytes of shorts plus
        // its strings; one record with a 6-byte code, empty extcode and 12-byte name reserves 100
        // + 2 + 18 = 120 bytes while nLen ends at 2 + 10 + 18 = 30, and only nLen bytes are saved.
        byte[] buff = new byte[totalLen];
        int nLen = 0;
        // The header count is size - 1, which matches the records written only while the single
        // null is the last entry.
        PbByteBuffer.putShort(buff, nLen, (short)(mHistorySearchList.size() - 1));
        nLen += 2;
        // Starting at size - 2 skips the placeholder, and walking backwards writes the oldest
        // entry first; the reader reverses its list to undo this.
        for (int i = mHistorySearchList.size() - 1 - 1; i >= 0; i--) {
            PbStockSearchDataItem dataItem = mHistorySearchList.get(i);
            if(dataItem != null)
            {
                // Record layout is market, code length and bytes, extcode length and bytes, name
                // length and bytes, then groupFlag, with every length and number written as a
                // short through PbByteBuffer.
                PbByteBuffer.putShort(buff, nLen, dataItem.market);
                nLen += 2;

                byte[] codeBuff = dataItem.code.getBytes();
                int codeLen = codeBuff.length;
                PbByteBuffer.putShort(buff, nLen, (short)codeLen);
                nLen += 2;

                PbByteBuffer.putBytes(buff, nLen, codeBuff, 0, codeLen);
                nLen += codeLen;

                byte[] wCodeBuff = dataItem.extcode.getBytes();
                int wCodeLen = wCodeBuff.length;
                PbByteBuffer.putShort(buff, nLen, (short)wCodeLen);
                nLen += 2;

                PbByteBuffer.putBytes(buff, nLen, wCodeBuff, 0, wCodeLen);
                nLen += wCodeLen;

                byte[] nameBuff = dataItem.name.getBytes();
                int nameLen = nameBuff.length;
                PbByteBuffer.putShort(buff, nLen, (short)nameLen);
                nLen += 2;

                PbByteBuffer.putBytes(buff, nLen, nameBuff, 0, nameLen);
                nLen += nameLen;

                PbByteBuffer.putShort(buff, nLen, dataItem.groupFlag);
                nLen += 2;
            }
        }
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        // A failed write is only logged, so the in-memory list and the file can differ until the
        // next save.
        try {
            fileService.saveToFile(FILENAME_SEARCH_HISTORY, buff, nLen);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    public static void addToHistory(ArrayList<PbStockSearchDataItem> mHistorySearchList, PbStockSearchDataItem stockItem) {
        if(mHistorySearchList == null)
        {
            mHistorySearchList = new ArrayList<PbStockSearchDataItem>();
        }

        boolean bAdd = true;
        // The scan stops before the last entry because that slot holds the null placeholder; the
        // code comparison ignores case but the market must match exactly.
        for (int i = 0; i < mHistorySearchList.size() - 1; i++) {
            if (stockItem.code.equalsIgnoreCase(mHistorySearchList.get(i).code)
                    && stockItem.market == (mHistorySearchList.get(i).market)) {
                bAdd = false;
                break;
            }
        }
        if (bAdd) {
            // A non-empty list already has its trailing null, so the item goes in front; an empty
            // list gets the item and then the placeholder, giving [item, null].
            if(mHistorySearchList.size() > 0 )
            {
                mHistorySearchList.add(0, stockItem);
            }
            else
            {
                mHistorySearchList.add(stockItem);
                mHistorySearchList.add(null);
            }
        }
        // The file is rewritten even when the item was a duplicate and the list did not change.
        saveHistoryToFile(mHistorySearchList);
    }

    /**
     * 清空历史记录
     */
    public static void clearHistorySearchResultFromFile() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        int nNameIndexFileLength = fileService.getFileSize(FILENAME_SEARCH_HISTORY);
        // The file is deleted only when the service reports a non-negative size for it.
        if (nNameIndexFileLength >= 0) {
            fileService.deleteFile(FILENAME_SEARCH_HISTORY);
        }
    }

    /**
     * 获取记录数据
     */
    public static ArrayList<PbStockSearchDataItem> initHistorySearchResultFromFile() {
        ArrayList<PbStockSearchDataItem> histroyList = new ArrayList<PbStockSearchDataItem>();
        histroyList.clear();

        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        // The buffer is one byte longer than the reported file size.
        byte[] buff = new byte[fileService.getFileSize(FILENAME_SEARCH_HISTORY) + 1];
        // A read result of -1 yields [null], the same shape as an empty history with its
        // placeholder, so the list can go straight to addToHistory.
        if (fileService.readFile(FILENAME_SEARCH_HISTORY, buff) == -1) {
            histroyList.add(null);
            return histroyList;
        }
        int nLen = 0;
        // Reads back the count written by saveHistoryToFile; each pass below reads the fields in
        // the same order they were written.
        int nItems = PbByteBuffer.getShort(buff, nLen);
        nLen += 2;

        for (int i = 0; i < nItems; i++) {
            PbStockSearchDataItem dataItem;
            short nMarket = PbByteBuffer.getShort(buff, nLen);
            nLen += 2;

            int nCodeLen = PbByteBuffer.getShort(buff, nLen);
            nLen += 2;
            byte[] temBuff = new byte[nCodeLen];
            PbByteBuffer.getBytes(buff, nLen, temBuff, 0, nCodeLen);
            // Code, extcode and name are all decoded as UTF-8.
            String strCode = PbEncodingUtils.getString(temBuff, "UTF-8");
            nLen += nCodeLen;

            int nWCodeLen = PbByteBuffer.getShort(buff, nLen);
            nLen += 2;
            byte[] tempWCodeBuff = new byte[nWCodeLen];
            PbByteBuffer.getBytes(buff, nLen, tempWCodeBuff, 0, nWCodeLen);
            String WstrCode = PbEncodingUtils.getString(tempWCodeBuff, "UTF-8");
            nLen += nWCodeLen;

            int nNameLen = PbByteBuffer.getShort(buff, nLen);
            nLen += 2;
            byte[] temNameBuff = new byte[nNameLen];
            PbByteBuffer.getBytes(buff, nLen, temNameBuff, 0, nNameLen);
            String strName = PbEncodingUtils.getString(temNameBuff, "UTF-8");
            nLen += nNameLen;

            short flag = PbByteBuffer.getShort(buff, nLen);
            nLen += 2;
            dataItem = new PbStockSearchDataItem();
            dataItem.market = (nMarket);
            dataItem.code = (strCode);
            dataItem.extcode = WstrCode;
            dataItem.name = (strName);
            dataItem.groupFlag = flag;

            histroyList.add(dataItem);
        }
        // Records were stored oldest first, so reversing restores newest first before the
        // placeholder is put back at the end.
        Collections.reverse(histroyList);
        histroyList.add(null);
        return histroyList;
    }

}
