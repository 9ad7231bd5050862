/*
 * Contract for screens: shared intent extra keys, three setup hooks for data, views and listeners,
 * and the isAlive and isRunning state queries.
 */
package com.valvotra.goodcar.adapter;

public interface Presenter {

    /**
     * 获取Activity跳转时的指定ID
     */
    String INTENT_ID = "INTENT_ID";

    /**
     * 获取Activity跳转时的指定标题
     */
    String INTENT_TITLE = "INTENT_TITLE";

    String RESULT_DATA = "RESULT_DATA";

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化视图
     */
    void initView();

    /**
     * 初始化监听事件
     */
    void initListener();

    boolean isAlive();

    boolean isRunning();
}
