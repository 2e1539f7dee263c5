package com.galrero.hqunit.data;

import java.util.ArrayList;

/**
 * 一个期权标的及其各到期日：每个到期日对应一个期权代码（pbCode）。
 */
public class PbOptionBDGroupDetail {

    /** 一个到期日 */
    public static class PbOptionDateItem {
        /** 到期日yyyymmdd或月份 */
        public int Date;
        /** 该到期日的期权代码 */
        public String pbCode = "";
    }

    public PbOptionBDGroupRecord m_item = new PbOptionBDGroupRecord();
    /** m_optionDateItems的条数 */
    public int m_date_code_amount;
    public ArrayList<PbOptionDateItem> m_optionDateItems = new ArrayList<>();

    public void setData(String code, String targetSymbol, String optionBDName, int marketId, int optionmarketId) {
        m_item.setData(code, targetSymbol, optionBDName, marketId, optionmarketId);
    }

    /**
     * 到期日列表，dates与codes按下标对应，取前count个
     */
    public void setDateCodeList(int count, int[] dates, String[] codes) {
        m_optionDateItems.clear();
        int n = Math.min(count, Math.min(dates == null ? 0 : dates.length, codes == null ? 0 : codes.length));
        for (int i = 0; i < n; i++) {
            PbOptionDateItem item = new PbOptionDateItem();
            item.Date = dates[i];
            item.pbCode = codes[i] == null ? "" : codes[i];
            m_optionDateItems.add(item);
        }
        m_date_code_amount = n;
    }
}
