/*
 * Builds a floating menu. The outer object keeps a title and an ordered list of top-level Menu
 * items, and each Menu keeps its children in an array that is reallocated on every add or remove.
 * A menu is identified only by its numeric id, which drives equals, hashCode, the duplicate checks
 * and the lookups. The whole tree is parcelled recursively; parent ids are not written but are
 * rebuilt from the nesting when it is read back.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * PDF阅读界面弹出式浮动菜单。支持多级嵌套，子菜单无层数限制。
 */
public class PDFAssistiveTouchMenu implements Parcelable {
    /**
     * 表示一个弹出菜单项。
     */
    public static class Menu implements Parcelable{
        /**
         * 菜单编号。
         */
        private int menuId;
        /**
         * 菜单标题。
         */
        private String title;
        /**
         * 菜单描述信息。
         */
        private String tooltip;
        /**
         * 是否允许。
         */
        private boolean enabled;
        /**
         * 是否可见。
         */
        private boolean visible;
        /**
         * 是否允许复选。
         */
        private boolean checkable;
        /**
         * 菜单对应图标资源编号。
         */
        private int icon;
        /**
         * 菜单缩写。
         */
        private String shortTitle;
        /**
         * 父菜单编号。
         */
        private int parentId = -1;

        /**
         * 子菜单列表。
         */
        private Menu[] subMenus = new Menu[0];

        /**
         * 构造函数。
         *
         * @param icon    菜单图标资源编号。
         */
        public Menu(int menuId, String title, int icon, String tooltip) {
            // enabled, visible and checkable are not set here, so a new menu starts disabled,
            // hidden and not checkable until its setters are called; shortTitle stays null and
            // parentId stays -1.
            this.menuId = menuId;
            this.title = title;
            this.icon = icon;
            this.tooltip = tooltip;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getParentId() {
            return parentId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || Menu.class != o.getClass()) return false;
            Menu menu = (Menu) o;
            // Two menus are equal whenever their ids match, even if their titles or children
            // differ. hashCode returns that same id, so hash-based collections agree with this
            // rule.
            return menuId == menu.menuId;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public int getIcon() {
            return icon;
        }

        public int getId() {
            return menuId;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int hashCode() {
            return menuId;
        }

        @Override
        public String toString() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(menuId);
            dest.writeString(title);
            dest.writeString(tooltip);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (visible ? 1 : 0));
            dest.writeByte((byte) (checkable ? 1 : 0));
            dest.writeString(shortTitle);
            dest.writeInt(icon);
            // parentId is not written; writeTypedArray recurses into each child through the
            // child's own writeToParcel.
            dest.writeTypedArray(subMenus, flags);
        }

        protected Menu(Parcel in) {
            menuId = in.readInt();
            title = in.readString();
            tooltip = in.readString();
            enabled = in.readByte() != 0;
            visible = in.readByte() != 0;
            checkable = in.readByte() != 0;
            shortTitle = in.readString();
            icon = in.readInt();
            // Children are rebuilt recursively through CREATOR, and then each direct child gets
            // this menu's id as its parentId. A menu read at the top level keeps the -1 default.
            subMenus = in.createTypedArray(CREATOR);
            for (Menu subMenu : subMenus) {
                subMenu.parentId = menuId;
            }
        }

        public static final Creator<Menu> CREATOR = new Creator<Menu>() {
            @Override
            public Menu createFromParcel(Parcel in) {
                return new Menu(in);
            }

            @Override
            public Menu[] newArray(int size) {
                return new Menu[size];
            }
        };

        public String getShortTitle() {
            return shortTitle;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setCheckable(boolean checkable) {
            this.checkable = checkable;
        }

        public void setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
        }

        /**
         * 添加子菜单。如果存在编号相同的菜单则忽略添加。
         *
         * @param menu 子菜单对象。
         */
        public Menu addSubMenu(Menu menu) {
            // Skips null and any menu whose id already appears among the direct children; deeper
            // levels are not checked. Otherwise the array is copied into one a slot longer, e.g. 2
            // children become 3, with the new one last.
            if (menu != null && findSubMenu(menu.getId()) == null) {
                menu.parentId = menuId;
                Menu[] trick = new Menu[subMenus.length + 1];
                System.arraycopy(subMenus, 0, trick, 0, subMenus.length);
                trick[subMenus.length] = menu;
                subMenus = trick;
            }
            // Returns the argument whether or not it was added; when a duplicate is skipped, its
            // parentId is left unchanged.
            return menu;
        }

        public Menu[] getSubMenus() {
            return subMenus;
        }

        /**
         * Searches only the direct children and returns the first id match, or null if none
         * matches.
         */
        public Menu findSubMenu(int id) {
            for (Menu menu : subMenus) {
                if (id == menu.getId()) {
                    return menu;
                }
            }
            return null;
        }

        public Menu addSubMenu(int menuId, String title, int icon, String tooltip) {
            Menu subMenu = new Menu(menuId, title, icon, tooltip);
            return addSubMenu(subMenu);
        }

        public boolean removeSubMenu(int menuId) {
            boolean flag = false;
            if (subMenus != null && subMenus.length > 0) {
                int idx = -1;
                for (int i = 0; i < subMenus.length; ++i) {
                    if (subMenus[i].getId() == menuId) {
                        idx = i;
                        break;
                    }
                }
                if (idx != -1) {
                    // Example: with 3 children and idx 1, the new array has 2 slots. The first
                    // copy takes child 0, and the second copies 2 - 1 = 1 element, child 2, into
                    // slot 1. Only the first match is removed, and its parentId keeps its old
                    // value.
                    Menu[] array = new Menu[subMenus.length - 1];
                    System.arraycopy(subMenus, 0, array, 0, idx);
                    System.arraycopy(subMenus, idx + 1, array, idx, array.length - idx);
                    subMenus = array;
                    flag = true;
                }
            }
            return flag;
        }
    }

    /**
     * 菜单标题。
     */
    private String title;
    /**
     * 菜单项列表。
     */
    private List<Menu> menus = new ArrayList<>();


    public PDFAssistiveTouchMenu(String title) {
        this.title = title;
    }


    public Menu addMenu(Menu menu) {
        // contains relies on Menu.equals, so any menu whose id is already present is rejected with
        // null, unlike Menu.addSubMenu, which returns its argument.
        if (menu != null && !menus.contains(menu)) {
            menus.add(menu);
            return menu;
        }
        return null;
    }

    public void removeMenu(int menuId) {
        for (Menu menu : menus) {
            if (menu.getId() == menuId) {
                // The break right after remove ends the for-each before the iterator runs again
                // and sees the changed list, which would throw ConcurrentModificationException.
                menus.remove(menu);
                break;
            }
        }
    }

    public Menu findMenu(int menuId) {
        for (Menu menu : menus) {
            if (menu.getId() == menuId) {
                return menu;
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(menus);
    }

    protected PDFAssistiveTouchMenu(Parcel in) {
        title = in.readString();
        // The list is rebuilt as an ArrayList through Menu.CREATOR, and each item restores its own
        // subtree.
        menus = in.createTypedArrayList(Menu.CREATOR);
    }

    public static final Creator<PDFAssistiveTouchMenu> CREATOR = new Creator<PDFAssistiveTouchMenu>() {
        @Override
        public PDFAssistiveTouchMenu createFromParcel(Parcel in) {
            return new PDFAssistiveTouchMenu(in);
        }

        @Override
        public PDFAssistiveTouchMenu[] newArray(int size) {
            return new PDFAssistiveTouchMenu[size];
        }
    };

    /**
     * 根据位置获取菜单项。
     */
    public Menu getMenu(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to getMenuCount() - 1.
        return menus.get(index);
    }

    /**
     * 为指定菜单添加子菜单。如果父菜单不存在则忽略添加动作；已经存在同编号子菜单时先移除再添加。
     */
    public Menu addSubMenu(int menuId, int subMenuId, String title, int icon, String shortTitle) {
        Menu submenu = null;
        Menu menu = findMenu(menuId);
        if (menu != null) {
            // The old child is removed first because Menu.addSubMenu would skip a child with the
            // same id. The replacement is appended at the end, so it moves from its old position,
            // and its tooltip is null.
            if (menu.findSubMenu(subMenuId) != null) {
                menu.removeSubMenu(subMenuId);
            }
            submenu = new Menu(subMenuId, title, icon, null);
            submenu.setShortTitle(shortTitle);
            menu.addSubMenu(submenu);
        }
        return submenu;
    }

    public boolean removeSubMenu(int menuId, int subMenuId) {
        Menu menu = findMenu(menuId);
        // Returns false when the parent is missing or has no direct child with that id.
        return menu != null && menu.removeSubMenu(subMenuId);
    }

    /**
     * 获取菜单项总数。
     */
    public int getMenuCount() {
        return menus.size();
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
