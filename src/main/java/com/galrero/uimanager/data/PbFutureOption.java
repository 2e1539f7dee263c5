/*
 * Serializable holder for one position row's display values: identifiers, prices, quantities,
 * dates, flags and image ids. They are read and written through plain getters and setters with no
 * checks or conversions. Most text fields are CharSequence and start as empty strings, so their
 * getters return non-null values until a setter stores null. jzbz and jzStr are public and have no
 * accessors.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbFutureOption implements Serializable {
	/**
	 * Java serialization compares this id on read, so keeping it at 1 lets stored forms load as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Distinct single-bit values, 0x01 and 0x02, with FLAG_NULL as zero and carrying no bits.
	 */
	public static final int FLAG_NULL = 0x00;
	public static final int FLAG_TODAY = 0x01;
	public static final int FLAG_YESTODAY = 0x02;
	/**
	 * Image ids default to 0 until their setters run.
	 */
	private int imageOne, imageTwo, imageThree;

	/**
	 * hqMarket and groupFlag are shorts and default to 0.
	 */
	private short hqMarket;
	/**
	 * Serializing this object works only while each stored CharSequence is itself serializable. A
	 * String is, and so are the empty-string defaults.
	 */
	private CharSequence hyName = "";
	private CharSequence tradeMarket = "";
	private CharSequence tradeCode = "";
	private CharSequence ccNum = "";
	private CharSequence averagePrice = "";
	/**
	 * Kept apart from averagePrice, so setting one leaves the other unchanged. originalCBJ is
	 * likewise separate.
	 */
	private CharSequence originalAveragePrice = "";
	private CharSequence originalCBJ = "";
	private CharSequence nowPrice = "";
	private CharSequence fdyk = "";
	private CharSequence dueDate = "";
	private CharSequence kyNum = "";
	private CharSequence tasNum = "";
	/**
	 * Defaults to false, so getMMBZChar returns '1' until setMMBZ(true) is called.
	 */
	private boolean mmbz;
	private short groupFlag;
	private boolean gzqq;
	private boolean qhqq;
	private boolean beiDui;
	/**
	 * Public, and read or written directly with no getter or setter, as is jzStr.
	 */
	public int jzbz;
	private int mssl;
	/**
	 * The int days is separate from the text dueDays. setDueDays writes only the text field.
	 */
	private int days;
	private CharSequence dueDays = "";
	private String hqCode = "";
	private CharSequence baoZJ = "";
	private String tbbz = "";

	private CharSequence yinlijiacha = "";
	private CharSequence fuyinbili = "";
	private CharSequence baozhengjin = "";
	private CharSequence cangweibl = "";
	private CharSequence dingshifuyin = "";
	public String jzStr = "";

	/**
	 * @return the averagePrice
	 */
	public CharSequence getAveragePrice() {
		return averagePrice;
	}

	/**
	 * @return the baoZJ
	 */
	public CharSequence getBaoZJ() {
		return baoZJ;
	}

	public CharSequence getBaozhengjin() {
		return baozhengjin;
	}

	/**
	 * @return the cangweibl
	 */
	public CharSequence getCangweibl() {
		return cangweibl;
	}

	/**
	 * @return the ccNum
	 */
	public CharSequence getCcNum() {
		return ccNum;
	}

	public int getDays() {
		return days;
	}

	public CharSequence getDingshifuyin() {
		return dingshifuyin;
	}

	/**
	 * @return the dueDate
	 */
	public CharSequence getDueDate() {
		return dueDate;
	}

	public CharSequence getDueDays() {
		return dueDays;
	}

	/**
	 * @return the fDYK
	 */
	public CharSequence getFDYK() {
		// Reads the fdyk field. The accessor pair uses the upper-case FDYK spelling.
		return fdyk;
	}

	public CharSequence getFuyinbili() {
		return fuyinbili;
	}

	public short getGroupFlag() {
		return groupFlag;
	}

	/**
	 * @return the hqCode
	 */
	public String getHqCode() {
		return hqCode;
	}

	/**
	 * @return the hqMarket
	 */
	public short getHqMarket() {
		return hqMarket;
	}

	/**
	 * @return the hyName
	 */
	public CharSequence getHyName() {
		return hyName;
	}

	/**
	 * getImage_one, getImage_two and getImage_three read imageOne, imageTwo and imageThree
	 * respectively.
	 */
	public int getImage_one() {
		return imageOne;
	}

	public int getImage_three() {
		return imageThree;
	}

	public int getImage_two() {
		return imageTwo;
	}

	public CharSequence getKyNum() {
		return kyNum;
	}

	/**
	 * @return the mMBZ
	 */
	public boolean getMMBZ() {
		return mmbz;
	}

	/**
	 * @return the mMBZ.char
	 */
	public char getMMBZChar() {
		// The mapping is inverted: true gives '0' and false gives '1'.
		return (mmbz) ? '0' : '1';
	}

	public int getMSSL() {
		return mssl;
	}

	/**
	 * @return the nowPrice
	 */
	public CharSequence getNowPrice() {
		return nowPrice;
	}

	/**
	 * @return the originalAveragePrice
	 */
	public CharSequence getOriginalAveragePrice() {
		return originalAveragePrice;
	}

	public CharSequence getOriginalCBJ() {
		return originalCBJ;
	}

	public CharSequence getTASNum() {
		return tasNum;
	}

	public String getTBBZ() {
		return tbbz;
	}

	/**
	 * @return the tradeCode
	 */
	public CharSequence getTradeCode() {
		return tradeCode;
	}

	/**
	 * @return the tradeMarket
	 */
	public CharSequence getTradeMarket() {
		return tradeMarket;
	}

	public CharSequence getYinlijiacha() {
		return yinlijiacha;
	}

	public boolean isBeiDui() {
		return beiDui;
	}

	public boolean isGZQQ() {
		return gzqq;
	}

	public boolean isQHQQ() {
		return qhqq;
	}

	/**
	 * @param averagePrice
	 *            the averagePrice to set
	 */
	public void setAveragePrice(CharSequence averagePrice) {
		// Stores the reference as given. Null is accepted, and the getter then returns null, as
		// with the other setters.
		this.averagePrice = averagePrice;
	}

	/**
	 * @param baoZJ
	 *            the baoZJ to set
	 */
	public void setBaoZJ(CharSequence baoZJ) {
		this.baoZJ = baoZJ;
	}

	public void setBaozhengjin(CharSequence baozhengjin) {
		this.baozhengjin = baozhengjin;
	}

	public void setBeiDui(boolean beiDui) {
		this.beiDui = beiDui;
	}

	/**
	 * @param cangweibl
	 *            the cangweibl to set
	 */
	public void setCangweibl(CharSequence cangweibl) {
		this.cangweibl = cangweibl;
	}

	/**
	 * @param ccNum
	 *            the ccNum to set
	 */
	public void setCcNum(CharSequence ccNum) {
		this.ccNum = ccNum;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setDingshifuyin(CharSequence dingshifuyin) {
		this.dingshifuyin = dingshifuyin;
	}

	/**
	 * @param dueDate
	 *            the dueDate to set
	 */
	public void setDueDate(CharSequence dueDate) {
		this.dueDate = dueDate;
	}

	public void setDueDays(CharSequence days) {
		// Writes dueDays. The int field days is set only by setDays.
		this.dueDays = days;
	}

	/**
	 * @param fDYK
	 *            the fDYK to set
	 */
	public void setFDYK(CharSequence fDYK) {
		this.fdyk = fDYK;
	}

	public void setFuyinbili(CharSequence fuyinbili) {
		this.fuyinbili = fuyinbili;
	}

	/**
	 * gzqq and qhqq are independent flags, and nothing here prevents both from being true.
	 */
	public void setGZQQ(boolean bIsGZQQ) {
		this.gzqq = bIsGZQQ;
	}

	public void setGroupFlag(short hqGroupFlag) {
		this.groupFlag = hqGroupFlag;
	}

	/**
	 * @param hqCode
	 *            the hqCode to set
	 */
	public void setHqCode(String hqCode) {
		this.hqCode = hqCode;
	}

	public void setHqMarket(short hqMarket) {
		this.hqMarket = hqMarket;
	}

	/**
	 * @param hyName
	 *            the hyName to set
	 */
	public void setHyName(CharSequence hyName) {
		this.hyName = hyName;
	}

	public void setImage_one(int image_one) {
		this.imageOne = image_one;
	}

	public void setImage_three(int image_three) {
		this.imageThree = image_three;
	}

	public void setImage_two(int image_two) {
		this.imageTwo = image_two;
	}

	public void setKyNum(CharSequence kyNum) {
		this.kyNum = kyNum;
	}

	/**
	 * @param bMMBZ
	 *            the mMBZ to set
	 */
	public void setMMBZ(boolean bMMBZ) {
		this.mmbz = bMMBZ;
	}

	public void setMSSL(int nMSSL) {
		// Stores the value as given with no range check, so zero or negative counts are kept.
		this.mssl = nMSSL;
	}

	/**
	 * @param nowPrice
	 *            the nowPrice to set
	 */
	public void setNowPrice(CharSequence nowPrice) {
		this.nowPrice = nowPrice;
	}

	/**
	 * @param originalAveragePrice
	 *            the originalAveragePrice to set
	 */
	public void setOriginalAveragePrice(CharSequence originalAveragePrice) {
		this.originalAveragePrice = originalAveragePrice;
	}

	public void setOriginalCBJ(CharSequence cbj) {
		this.originalCBJ = cbj;
	}

	public void setQHQQ(boolean bIsQHQQ) {
		this.qhqq = bIsQHQQ;
	}

	public void setTASNum(CharSequence tasNum) {
		this.tasNum = tasNum;
	}

	public void setTBBZ(String strTBBZ) {
		// Stores the string as given. tbbz starts as an empty String, and hqCode does likewise.
		tbbz = strTBBZ;
	}

	public void setTradeCode(CharSequence tradeCode) {
		this.tradeCode = tradeCode;
	}

	/**
	 * @param tradeMarket
	 *            the tradeMarket to set
	 */
	public void setTradeMarket(CharSequence tradeMarket) {
		this.tradeMarket = tradeMarket;
	}

	public void setYinlijiacha(CharSequence yinlijiacha) {
		this.yinlijiacha = yinlijiacha;
	}

}
