/*
 * Holds one news entry's ID, publication time and title, with getters, setters and a toString that
 * prints all three; the no-argument constructor leaves each field as an empty string.
 */
package com.galrero.fenrira.stockdetail;

public class PbNewsOneClassty {
public String ID="";
public String PubTime="";
public String Title="";


public String getID() {
	return ID;
}
public String getPubTime() {
	return PubTime;
}
public String getTitle() {
	return Title;
}
public void setID(String iD) {
	ID = iD;
}
public void setPubTime(String pubTime) {
	PubTime = pubTime;
}

public void setTitle(String title) {
	Title = title;
}

@Override
public String toString() {
	return "NewsOneClassty [ID=" + ID + ", PubTime=" + PubTime + ", Title="
			+ Title + "]";
}


public PbNewsOneClassty(String iD, String pubTime,
		String title) {
	super();
	ID = iD;
	PubTime = pubTime;
	Title = title;
}
public PbNewsOneClassty() {
	super();
}



}
