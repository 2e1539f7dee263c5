/*
 * Keeps an in-memory list of trade login accounts and stores it in one of two app files, chosen by
 * a mode string. initHistoryAccountData must run first: it records the mode and context, empties
 * the list and reloads it through loadAccounts. The add, remove and clear methods edit the list
 * and then rewrite the whole file through saveImmediately and saveAccounts. Each record holds
 * seven length-prefixed string fields after a 2-byte count, and the account field goes through
 * PbEncryption on write and on read.
 */
package com.galrero.uimanager.data;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.uimanager.data.encryption.PbEncryption;

import java.util.ArrayList;

public class PbJYAccountDataManager {
	public static final String TAG = "PbTradeAccountDataManager";

	public static final String TRADE_ACCOUNT_PATH = "tradeaccount.dat";//账号数据文件
	/**
	 * Used only when the mode is "PBFILE_MODE_FZ"; any other mode string falls back to
	 * TRADE_ACCOUNT_PATH.
	 */
	public static final String TRADE_ACCOUNT_PATH_FZ = "tradeaccount_FZ.dat";

	/**
	 * AddToMyTradeAccount checks this limit before it removes a duplicate, so re-adding an account
	 * that is already stored is also refused once the list holds 100.
	 */
	private static final int MAX_ACCOUNT_COUNT = 100;			// 历史账号最大数

	/**
	 * Created lazily by getInstance, which is synchronized on the class so that only one instance
	 * is built.
	 */
	private static PbJYAccountDataManager instance;
	/**
	 * getTradeAccountList returns this same object, so changes a caller makes through it are not
	 * written to the file until the next save.
	 */
	private ArrayList<PbUser> accountList = new ArrayList<PbUser>();
	/**
	 * Static, so the mode last passed to initHistoryAccountData picks the file for every later
	 * load, save and delete.
	 */
	private static String fileMode = "PBFILE_MODE_ZS";
	/**
	 * Passed to PbFileService; set by initHistoryAccountData, or taken from PbGlobalData by
	 * deleteMyTradeAccountData when still null.
	 */
	private Context context;

	// 构造函数
	private PbJYAccountDataManager() {

	}

	// 获取单例
	public final static synchronized PbJYAccountDataManager getInstance() {
		if (instance == null) {
			instance = new PbJYAccountDataManager();
		}
		return instance;
	}

	/**
	 * Clearing before loading keeps a second call from adding the file's accounts on top of those
	 * already held; saveAccounts needs the context set here.
	 */
	public void initHistoryAccountData(Context context, String mode) {
		fileMode = mode;
		this.context = context;
		accountList.clear();
		loadAccounts();
	}

	private String bytesToString(byte byteName[]) {
		// Uses the platform default charset, the same one saveAccounts uses through getBytes, so
		// the strings read back match what was written.
		return new String(byteName);
	}

	/**
	 * Returns buf itself when needed already fits; otherwise copies into an array of at least
	 * double size, e.g. a 386-byte buffer needing 400 grows to 772.
	 */
	private static byte[] ensureCapacity(byte[] buf, int needed) {
		if (needed <= buf.length) {
			return buf;
		}
		byte[] grown = new byte[Math.max(needed, buf.length * 2)];
		System.arraycopy(buf, 0, grown, 0, buf.length);
		return grown;
	}

	// 根据账户信息匹配账户表数据
	private synchronized int findAccountIndex(String account, String loginType, String accountType) {
		// Matches on account, login type and account type, ignoring case; the other fields play no
		// part. Returns the first matching index or -1.
		int iCount = accountList.size();
		for (int i = 0; i < iCount; i++) {
			PbUser data = accountList.get(i);
			if (data.getAccount().equalsIgnoreCase(account)
					&& data.getLoginType().equalsIgnoreCase(loginType)
					&& data.getAccountType().equalsIgnoreCase(accountType)) {
				return i;
			}
		}
		return -1;
	}

	// 加载账户列表数据信息
	private synchronized int loadAccounts() {
		// The path follows the same mode rule as saveAccounts and deleteMyTradeAccountData, so a
		// load reads the file the last save wrote.
		PbFileService fileService = new PbFileService(context);
		String path = TRADE_ACCOUNT_PATH;
		if ("PBFILE_MODE_ZS".equals(fileMode)) {
			path = TRADE_ACCOUNT_PATH;
		} else if ("PBFILE_MODE_FZ".equals(fileMode)) {
			path = TRADE_ACCOUNT_PATH_FZ;
		}
		int size = fileService.getFileSize(path);
		// The buffer is one byte larger than the size the file service reports.
		byte[] data = new byte[(size + 1)];
		PbLog.d(TAG, "ReadMyTradeAccountData -- size: " + size);
		int result = fileService.readFile(path, data);
		// On a read result of -1 the list stays empty, because initHistoryAccountData cleared it.
		if (result == -1) {
			return result;
		}

		int iOffset = 0;
		// Layout: a short count, then per account seven short-length-prefixed byte strings in this
		// order: login type, account type, encrypted account, server name, server IP, node ID and
		// node system type. A login type "1" takes 2+1 = 3 bytes, moving iOffset by 3.
		int iAccountCount = PbByteBuffer.getShort(data, iOffset);
		short sValue = 0;
		byte[] bValue = null;
		PbLog.d(TAG, "ReadMyTradeAccountData -- Num: " + iAccountCount);
		iOffset += 2;
		for (int i = 0; i < iAccountCount; i++) {
			//登录类型
			sValue = PbByteBuffer.getShort(data, iOffset);
			iOffset += 2;
			bValue = new byte[sValue];
			PbByteBuffer.getBytes(data, iOffset, bValue, 0, sValue);
			iOffset += sValue;
			String loginType = bytesToString(bValue);
			//账号类型
			sValue = PbByteBuffer.getShort(data, iOffset);
			iOffset += 2;
			bValue = new byte[sValue];
			PbByteBuffer.getBytes(data, iOffset, bValue, 0, sValue);
			iOffset += sValue;
			String accountType = bytesToString(bValue);
			//账号
			sValue = PbByteBuffer.getShort(data, iOffset);
			iOffset += 2;
			bValue = new byte[sValue];
			PbByteBuffer.getBytes(data, iOffset, bValue, 0, sValue);
			iOffset += sValue;
			// Decryption takes its context from PbGlobalData, not from the context field.
			Context context = PbGlobalData.getInstance().getContext();
			PbEncryption english = new PbEncryption(context);
			String tmpUser = bytesToString(bValue);
			String account = english.decryptedAES(tmpUser);
			//交易服务器名
			sValue = PbByteBuffer.getShort(data, iOffset);
			iOffset += 2;
			bValue = new byte[sValue];
			PbByteBuffer.getBytes(data, iOffset, bValue, 0, sValue);
			iOffset += sValue;
			String tradeServerName = bytesToString(bValue);
			//交易服务器IP
			sValue = PbByteBuffer.getShort(data, iOffset);
			iOffset += 2;
			bValue = new byte[sValue];
			PbByteBuffer.getBytes(data, iOffset, bValue, 0, sValue);
			iOffset += sValue;
			String tradeServerIP = bytesToString(bValue);
			//节点标识
			sValue = PbByteBuffer.getShort(data, iOffset);
			iOffset += 2;
			bValue = new byte[sValue];
			PbByteBuffer.getBytes(data, iOffset, bValue, 0, sValue);
			iOffset += sValue;
			String nodeID = bytesToString(bValue);
			//节点系统类型
			sValue = PbByteBuffer.getShort(data, iOffset);
			iOffset += 2;
			bValue = new byte[sValue];
			PbByteBuffer.getBytes(data, iOffset, bValue, 0, sValue);
			iOffset += sValue;
			String nodeSystemType = bytesToString(bValue);

			PbUser accountData = new PbUser(
					loginType,
					accountType,
					account,
					tradeServerName,
					tradeServerIP,
					nodeID);
			// The node system type is set afterwards because the constructor takes only the other
			// six values.
			accountData.setNodeSystemType(nodeSystemType);
			accountList.add(accountData);
		}
		return 0;
	}

	/**
	 * Writes the layout that loadAccounts reads, so any change to the field order or prefixes must
	 * be made in both methods.
	 */
	private synchronized void saveAccounts() {
		String path = TRADE_ACCOUNT_PATH;
		if ("PBFILE_MODE_ZS".equals(fileMode)) {
			path = TRADE_ACCOUNT_PATH;
		} else if ("PBFILE_MODE_FZ".equals(fileMode)) {
			path = TRADE_ACCOUNT_PATH_FZ;
		}
		byte[] bValue = null;
		int iCount = accountList.size();
		PbLog.d(TAG, "SaveMyTradeAccountData--->num = " + iCount);
		// Starts with 128 bytes per account plus the 2-byte count, e.g. 3 accounts give 3*32*4+2 = 386
		// bytes, and grows as needed; the seven length prefixes alone take 14 of each 128.
		byte[] temp = new byte[iCount * 32 * 4 + 2];
		int iOffset = 0;

		// The count fits a short because AddToMyTradeAccount keeps the list at no more than 100
		// entries.
		PbByteBuffer.putShort(temp, iOffset, (short) iCount);
		iOffset += 2;
		for (int i = 0; i < iCount; i++) {
			bValue = accountList.get(i).getLoginType().getBytes();
			int length = bValue.length;
			// Grows temp before each prefix and payload write, so fields longer than the starting
			// estimate still fit.
			temp = ensureCapacity(temp, iOffset + 2 + length);
			// Lengths are stored as a short, so a field must stay within what a short can hold to
			// be read back with the same length.
			PbByteBuffer.putShort(temp, iOffset, (short)length);
			iOffset += 2;
			PbByteBuffer.putBytes(temp, iOffset, bValue, 0, length);
			iOffset += length;
			bValue = accountList.get(i).getAccountType().getBytes();
			length = bValue.length;
			temp = ensureCapacity(temp, iOffset + 2 + length);
			PbByteBuffer.putShort(temp, iOffset, (short)length);
			iOffset += 2;
			PbByteBuffer.putBytes(temp, iOffset, bValue, 0, length);
			iOffset += length;
			Context context = PbGlobalData.getInstance().getContext();
			PbEncryption english = new PbEncryption(context);
			String tmpUser = accountList.get(i).getAccount();
			// Stores the bytes of the encrypted text; loadAccounts turns those bytes back into a
			// string and decrypts it.
			bValue = english.encryptAES(tmpUser).getBytes();
			length = bValue.length;
			temp = ensureCapacity(temp, iOffset + 2 + length);
			PbByteBuffer.putShort(temp, iOffset, (short)length);
			iOffset += 2;
			PbByteBuffer.putBytes(temp, iOffset, bValue, 0, length);
			iOffset += length;
			bValue = accountList.get(i).getTradeServerName().getBytes();
			length = bValue.length;
			temp = ensureCapacity(temp, iOffset + 2 + length);
			PbByteBuffer.putShort(temp, iOffset, (short)length);
			iOffset += 2;
			PbByteBuffer.putBytes(temp, iOffset, bValue, 0, length);
			iOffset += length;
			bValue = accountList.get(i).getTradeServerIP().getBytes();
			length = bValue.length;
			temp = ensureCapacity(temp, iOffset + 2 + length);
			PbByteBuffer.putShort(temp, iOffset, (short)length);
			iOffset += 2;
			PbByteBuffer.putBytes(temp, iOffset, bValue, 0, length);
			iOffset += length;
			bValue = accountList.get(i).getNodeId().getBytes();
			length = bValue.length;
			temp = ensureCapacity(temp, iOffset + 2 + length);
			PbByteBuffer.putShort(temp, iOffset, (short)length);
			iOffset += 2;
			PbByteBuffer.putBytes(temp, iOffset, bValue, 0, length);
			iOffset += length;
			bValue = accountList.get(i).getNodeSystemType().getBytes();
			length = bValue.length;
			temp = ensureCapacity(temp, iOffset + 2 + length);
			PbByteBuffer.putShort(temp, iOffset, (short)length);
			iOffset += 2;
			PbByteBuffer.putBytes(temp, iOffset, bValue, 0, length);
			iOffset += length;
		}

		PbFileService fileService = new PbFileService(context);
		try {
			// Only the first iOffset bytes are written, leaving out the unused tail of temp. A
			// failure is only logged, and the in-memory list keeps the change.
			fileService.saveToFile(path, temp, iOffset);
			PbLog.d(TAG, "SaveMyTradeAccountData Success!");
		} catch (Exception e) {
			PbLog.e(TAG,"SaveMyTradeAccountData Error!");
		}
	}

	/**
	 * Saves on the calling thread, then sleeps that thread for 10 ms before returning.
	 */
	private void saveImmediately() {
		PbLog.e(TAG, "startSaveMyTradeAccountImmediately");
		saveAccounts();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加到历史账户(index:插入的位置，如果位置<0或者>数据长度 则插末位)
	 * @param account
	 * @param index
	 * @return 0-成功；-2超过数目限制
	 */
	public synchronized int AddToMyTradeAccount(PbUser account, int index) {
		int iCount = accountList.size();
		if (iCount >= MAX_ACCOUNT_COUNT) {
			return -2;
		}

		int indexexist = findAccountIndex(
				account.getAccount(), 
				account.getLoginType(),
				account.getAccountType());
		PbLog.d("add to my trade account : " + account.toString()+ " indexExist:"+indexexist);
		PbUser data = new PbUser(
							account.getLoginType(), 
							account.getAccountType(),
							account.getAccount(),
							account.getTradeServerName(), 
							account.getTradeServerIP(),
							account.getNodeId());
		data.setNodeSystemType(account.getNodeSystemType());
		// A matching entry is removed first, so the account appears once and moves to its new
		// place. With [A,B,C], adding B at index 0 gives [A,C] and then [B,A,C].
		if (indexexist >= 0 && indexexist < accountList.size()) {
			accountList.remove(indexexist);
		}
		// The index is checked against the list after that removal; an index equal to the size, or
		// a negative one, appends. The stored PbUser is a new object built from the argument's
		// seven fields.
		if (index >= 0 && index < accountList.size()) {
			accountList.add(index,data);
		} else {
			accountList.add(data);
		}
		saveImmediately();
		return 0;
	}

	// 移除指定索引的数据（再存到数据文件中）
	public synchronized int RemoveFromMyTradeAccount(int index) {
		// An index out of range changes nothing and writes no file, and the result is 0 either
		// way.
		if (index >= 0 && index < accountList.size()) {
			accountList.remove(index);
			saveImmediately();
		}
		return 0;
	}

	// 清空账户列表（再存到数据文件中）
	public synchronized int ClearMyTradeAccount() {
		accountList.clear();
		saveImmediately();
		return 0;
	}

	// 移除指定账户（再存到数据文件中）
	public synchronized int RemoveFromMyTradeAccount(PbUser account) {
		// Finds the entry by account, login type and account type; if none matches, nothing is
		// saved.
		int index = findAccountIndex(
				account.getAccount(), 
				account.getLoginType(),
				account.getAccountType());

		if(index == -1) return 0;
		if (index >= 0 && index < accountList.size()) {
			accountList.remove(index);
			saveImmediately();
		}
		return 0;
	}

	// 根据登录类型查询账户信息数据
	public ArrayList<PbUser> getAccountListByLoginType(String loginType) {
		// Returns null when no accounts are held, but an empty list when accounts exist and none
		// has this login type, so callers must handle both.
		if (accountList == null || accountList.isEmpty()) {
			PbLog.e(TAG,
					"getAccountListByLoginType error!");
			return null;
		}

		ArrayList<PbUser> dataList = new ArrayList<PbUser>();
		int iCount = accountList.size();
		for (int i = 0; i < iCount; i++) {
			PbUser data = accountList.get(i);
			if (data.getLoginType().equalsIgnoreCase(loginType)) {
				// The result holds the same PbUser objects as the stored list, not copies.
				dataList.add(data);
			}
		}
		return dataList;
	}

	/**
	 * Empties the list and deletes the file for the current mode, then also deletes
	 * TRADE_ACCOUNT_PATH, so FZ mode removes both files. If the first delete throws,
	 * ClearMyTradeAccount writes an empty account file instead.
	 */
	public synchronized void deleteMyTradeAccountData() {
		accountList.clear();
		if(context==null){
			context = PbGlobalData.getInstance().getContext();
		}
		String path = TRADE_ACCOUNT_PATH;
		if ("PBFILE_MODE_ZS".equals(fileMode)) {
			path = TRADE_ACCOUNT_PATH;
		} else if ("PBFILE_MODE_FZ".equals(fileMode)) {
			path = TRADE_ACCOUNT_PATH_FZ;
		}
		PbFileService fileService = new PbFileService(context);
		try {
			fileService.deleteFile(path);
			PbLog.d(TAG, "deleteMyTradeAccountData Success!");
		} catch (Exception e){
			PbLog.e(TAG,"deleteMyTradeAccountData Error!");
			ClearMyTradeAccount();
		}

		try {
			fileService.deleteFile(TRADE_ACCOUNT_PATH);
			PbLog.d(TAG, "deleteMyTradeAccountData Success!");
		} catch (Exception e){
			PbLog.e(TAG,"deleteMyTradeAccountData Error!");
		}
	}
	
	/**
	 * Returns the live list, which the synchronized methods also change.
	 */
	public ArrayList<PbUser> getTradeAccountList() {
		return accountList;
	}

}
