/*
 * Serializable holder of an account, a version and a login type.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 *存储签署过风险揭示的账号
 */
public class PbRiskSignAccountInfo  implements Serializable {
    public String account;
    public String version;
    public String loginType; //登录类型 0:仿真  1：实盘
}
