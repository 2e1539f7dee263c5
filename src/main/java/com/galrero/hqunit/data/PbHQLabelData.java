/*
 * Holds the key and name of one label record. Both start as empty strings, and setData takes
 * copies of the given strings.
 */
package com.galrero.hqunit.data;

public class PbHQLabelData
{
    public String mLabelKey;
    public String mLabelName;

    public PbHQLabelData()
    {
        mLabelKey = new String();
        mLabelName = new String();
    }

    public void setData(String labelKey, String labelName)
    {
        mLabelKey = new String(labelKey);
        mLabelName = new String(labelName);
    }
}
