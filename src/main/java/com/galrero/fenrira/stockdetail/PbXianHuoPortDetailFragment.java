package com.galrero.fenrira.stockdetail;

/*
 *
 *    现货产品使用和期货一个页面
 *
 *
 * */
public class PbXianHuoPortDetailFragment extends PbQiHuoPortDetailFragment {

}
