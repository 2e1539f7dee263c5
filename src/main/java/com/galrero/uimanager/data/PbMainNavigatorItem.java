package com.galrero.uimanager.data;

/**
 * 导航条数据类
 *
 */
public class PbMainNavigatorItem {
    public int mPageId = -1;// 页面id
    public String mItemName = "";// 导航名称
    public int mJumpType = 0;// 0 打开页面  1 打开网址
    public String mImgNormal = "";// 普通图片
    public String mImgSelected = "";// 选中图片
    public int mLevel = 0;// 自定义用  self 二级导航  0 一级导航
    public String mClassName = "";// 展示页面类名
    public String mURL = "";//跳转地址
    public String mSupportZX = "";//是否支持自选
}
