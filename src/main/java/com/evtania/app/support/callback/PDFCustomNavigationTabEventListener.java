/*
 * Callbacks for a custom navigation tab bar: whether it is shown, and tab selection and removal,
 * each reported twice, once by index and once by Tab object.
 */
package com.evtania.app.support.callback;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

public interface PDFCustomNavigationTabEventListener {
    /**
     * 自定义导航条显示隐藏监听器
     * @param tab 自定义导航条
     * @return boolean 显示/隐藏
     */
    boolean onNavigationShow(CustomNavigationTab tab);
    void onTabIndexSelected(CustomNavigationTab tab, int index);
    void onTabSelected(CustomNavigationTab tab, CustomNavigationTab.Tab selectedTab);
    void onTabIndexRemoved(CustomNavigationTab tab, int index);
    void onTabRemoved(CustomNavigationTab tab, CustomNavigationTab.Tab removedTab);
}
