/*
 * Mutable holder for four strings, tag, name, key and type, each starting as an empty string so
 * getters return "" rather than null until a setter runs.
 */
package com.galrero.fenrira.utils;

public class PackagePbPositionDetail {
	private String tag =""; 
	private String name =""; 
	private String key  =""; 
	private String type =""; 
	
	public String getKey() {
		return key;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getType() {
		return type;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
}
