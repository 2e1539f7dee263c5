/*
 * Holds one market's identity, time zone, limits, and session start and end in minutes, plus a
 * list of its groups. setData loads the scalar fields, and setGroupList appends one
 * PbGroupInfoRecord per group from parallel arrays.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 市场信息，包括市场时间信息和分组信息
 *
 */
public class PbMarketInfoRecord  implements Serializable{

    private static final long serialVersionUID = 1L;
    public short MarketId;      // 市场ID
	public byte  MarketAttr;    // 市场属性
	public String Name=new String();      // 市场名称
	public String Code=new String();      // 市场代码

	public short TimeZone;      // 时区	
	public short MaxNumber;     // 最大报单次数	
	public short StartTime;     // 开始时间(单位分钟)	
	public short EndTime;       // 结束时间(单位分钟)	

	public short GroupNumber;   // 最大分组数
	public ArrayList<PbGroupInfoRecord> mGroupList=new ArrayList<>();
	
	public void setData(short MarketId, byte MarketAttr, String Name, String Code, 
			short TimeZone, short MaxNumber, short StartTime, short EndTime, short GroupNumber) {
		this.MarketId = MarketId;
		this.MarketAttr = MarketAttr;
		// Name and Code are copied into new Strings, so null for either throws
		// NullPointerException.
		this.Name = new String(Name);
		this.Code = new String(Code);
		this.TimeZone = TimeZone;
		this.MaxNumber = MaxNumber;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		this.GroupNumber = GroupNumber;
	}

	public void setGroupList(int nGroup, short[] id, String[] name, String[] code, byte[] attr,
							 byte[] flag, short[][] startTime, short[][] endTime) {
		// Appends without clearing mGroupList, so a second call duplicates groups, and every array
		// must hold at least nGroup entries.
		for (int i=0; i<nGroup; i++)
		{
			PbGroupInfoRecord group = new PbGroupInfoRecord();
			group.setData(id[i], name[i], code[i], attr[i]);
			group.setStartEnd(flag[i], startTime[i], endTime[i]);
			mGroupList.add(group);
		}
	}
}
