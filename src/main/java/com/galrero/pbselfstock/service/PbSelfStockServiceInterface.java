package com.galrero.pbselfstock.service;

/**
 * Watch-list operations offered to the platform once the module is registered. Each returns a
 * result code for the request.
 */
public interface PbSelfStockServiceInterface {

    /**
     * 同步自选股
     * @param type //更新方式
     * @param stockListType //自选股列表类型
     * @return 返回自选股同步请求结果
     */
    int sycSelfStock(int type, int stockListType);

    /**
     * 本地自选股列表更新到云端
     * @param type //更新方式
     * @param stockListType  //自选股列表类型
     * @param moduleId // 本地自选股模块ID
     * @return 返回自选股更新请求发送结果
     */
    int updateLocaltoCloud(int type, int stockListType, String moduleId);

    /**
     * 添加自选股
     * @param type //自选股列表类型
     * @param scrll_flag //应用内flag
     * @param marketId //市场ID
     * @param code //合约代码
     * @return 返回添加自选股结果
     */
    int addSelfStock(int type, int scrll_flag, String marketId, String code);

    /**
     * 删除自选股
     * @param type //自选股列表类型
     * @param scrll_flag //应用内flag
     * @param marketId //市场ID
     * @param code //合约代码
     * @return 返回删除自选股结果
     */
    int delSelfStock(int type, int scrll_flag, String marketId, String code);

    /**
     * 编辑自选股
     * @param type //自选股列表类型
     * @param scrll_flag //应用内flag
     * @param marketId //市场ID
     * @param srcCode //修改前合约代码
     * @param desCode //修改后合约代码
     * @return 返回编辑自选股结果
     */
    int updateSelfStock(int type, int scrll_flag, String marketId, String srcCode, String desCode);
}
