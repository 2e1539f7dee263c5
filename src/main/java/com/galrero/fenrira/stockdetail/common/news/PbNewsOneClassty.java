/*
 * Holds the id, publish time and title of one news entry, readable through the public fields or
 * the matching getters and setters.
 */
package com.galrero.fenrira.stockdetail.common.news;

public class PbNewsOneClassty {
	
	public String ID = "";// 新闻ID
	/**
	 * Fields start as empty strings, so the no-argument constructor leaves none of them null.
	 */
	public String PubTime = "";
	public String Title = "";

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPubTime() {
		return PubTime;
	}

	public void setPubTime(String pubTime) {
		PubTime = pubTime;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public PbNewsOneClassty() {

	}

	public PbNewsOneClassty(String iD, String pubTime, String title) {
		super();
		ID = iD;
		PubTime = pubTime;
		Title = title;
	}

	@Override
	public String toString() {
		return "NewsOneClassty [ID=" + ID + ", PubTime=" + PubTime + ", Title="
				+ Title + "]";
	}

}
