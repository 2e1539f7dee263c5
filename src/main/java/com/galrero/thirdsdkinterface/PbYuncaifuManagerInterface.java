/*
 * Declares a token request answered asynchronously through GetTokenCallBack, and addScore for
 * awarding points. The constant pairs give each action a server description and an event type.
 */
package com.galrero.thirdsdkinterface;

/**
 * 聚宝云获取 AccessToken
 */
public interface PbYuncaifuManagerInterface {
    /*积分类型*/
    String score_des_add_a_custom_variety = "添加自选品种";//对应给服务器积分的参数
    String score_des_explore_popular_varieties = "浏览热门品种";//对应给服务器积分的参数

    /**
     * Interface fields are implicitly public static final, so every implementation and caller
     * shares these values.
     */
    String score_type_add_a_custom_variety = "ADDACUSTOMVARIETY";//给打点用的积分类型
    String score_type_explore_popular_varieties = "EXPLOREPOPULARVARIETIES";//给打点用的积分类型

    void getAccessToken(GetTokenCallBack getTokenCallBack);

    void addScore(String title, String clickType);

    public interface GetTokenCallBack {
        void getToken(String token);
    }
}
