package app.ui.bridge;

import emo.ebeans.data.MenuOption;

/**
 * 菜单项管理单元。
 *
 * @see BaseHandler
 */
class ChainEntry {

    /** 标识码 */
    int id;
    /** 菜单数据 */
    MenuOption data;
    /** 内容 */
    Object value;
    /** 位置 */
    int index;
    /** 下一个单元 */
    ChainEntry next;
}
