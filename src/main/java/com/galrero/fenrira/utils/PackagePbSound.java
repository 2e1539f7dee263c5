/*
 * Holds a title and a list of Arr entries, each carrying three strings; every field starts empty
 * rather than null, so a fresh object reads as an empty title with no entries.
 */
package com.galrero.fenrira.utils;

import java.util.ArrayList;
import java.util.List;

public class PackagePbSound {
	private String title ="";
	private ArrayList<Arr> arr = new ArrayList<Arr>();
	
	public static class Arr
	{
		private String detail = "";
		private String iphoneFileEName = "";
		private String iphoneFileName = "";
		
		public String getDetail() {
			return detail;
		}
		public String getIphoneFileEName() {
			return iphoneFileEName;
		}
		public String getIphoneFileName() {
			return iphoneFileName;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}
		public void setIphoneFileEName(String iphoneFileEName) {
			this.iphoneFileEName = iphoneFileEName;
		}
		public void setIphoneFileName(String iphoneFileName) {
			this.iphoneFileName = iphoneFileName;
		}
	}


	
	/**
	 * Returns the live list rather than a copy, so changes by the caller change this object.
	 */
	public List<Arr> getArr() {
		return arr;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Replaces the list reference outright; passing null makes getArr return null.
	 */
	public void setArr(ArrayList<Arr> arr) {
		this.arr = arr;
	}
	

	public void setTitle(String title) {
		this.title = title;
	}
}
