package com.galrero.uimanager.data.melvador.model;

/**
 * 条件单登陆模型
 */
public class PbEAccountID {

}
