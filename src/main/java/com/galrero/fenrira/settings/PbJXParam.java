/*
 * Holds three strings describing a moving-average (均线) indicator: a name, an edit-day value and an
 * R value. They can be set through the three-argument constructor or one at a time through
 * setters.
 */
package com.galrero.fenrira.settings;

/**
 * 用于存储均线指标的相关参数
 */
public class PbJXParam
{
	private String jxName;
	private String jxEditDay;
	private String jxR;
	public PbJXParam()
	{
		
	}
	public String getJXEditDay()
	{
		return jxEditDay;
	}
	public String getJXName()
	{
		return jxName;
	}
	public String getJXR()
	{
		return jxR;
	}
	public void setJXEditDay(String jXEditDay) 
	{
		jxEditDay = jXEditDay;
	}
	public void setJXName(String jXName) 
	{
		jxName = jXName;
	}
	public void setJXR(String jXR) 
	{
		jxR = jXR;
	}
	public PbJXParam(String jxname, String jxeditday, String jxr) 
	{
		jxName = jxname;
		jxEditDay = jxeditday;
		jxR = jxr;
	}
}
