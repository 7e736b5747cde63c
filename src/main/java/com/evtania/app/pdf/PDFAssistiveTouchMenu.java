/*
 * Builds a titled two-level menu tree and serializes it as a Parcelable. The top level is a list
 * of Menu items, and each item holds an array of child Menu items. Menu equality and hash use only
 * the integer id, so lookups, duplicate checks and removals at both levels all match by id.
 * Top-level items enter through addMenu. Children enter through addSubMenu or Menu.addChild, which
 * also records the parent's id on the child.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PDFAssistiveTouchMenu implements Parcelable {

    private String           title;
    /**
     * Top-level items in insertion order; getMenuAt indexes straight into this list, so an index
     * outside 0 to getMenuCount()-1 throws IndexOutOfBoundsException.
     */
    private List<PDFAssistiveTouchMenu.Menu> menus = new ArrayList<>();

    public PDFAssistiveTouchMenu(String title) {
        this.title = title;
    }

    /**
     * contains relies on Menu.equals, so a second item whose id is already present is rejected and
     * null is returned. A non-null return is the very object passed in.
     */
    public PDFAssistiveTouchMenu.Menu addMenu(PDFAssistiveTouchMenu.Menu menu) {

        if (menu != null && !menus.contains(menu)) {

            menus.add(menu);

            return menu;
        }

        return null;
    }

    /**
     * Looks only among top-level items for parentId and returns null when none matches. An
     * existing child with the same id is removed first, so the new item replaces it but lands at
     * the end. For example, children 5, 6, 7 given id 6 again become 5, 7, 6.
     */
    public PDFAssistiveTouchMenu.Menu addSubMenu(int parentId, int id, String title, int icon, String hint) {
        PDFAssistiveTouchMenu.Menu parent = findMenu(parentId);
        PDFAssistiveTouchMenu.Menu added = null;
        if (parent != null) {
            PDFAssistiveTouchMenu.Menu find = parent.findChild(id);
            if (find != null) {
                parent.removeChild(id);
            }
            added = new PDFAssistiveTouchMenu.Menu(id, title, icon, hint);
            parent.addChild(added);
        }
        return added;
    }

    public PDFAssistiveTouchMenu.Menu getMenuAt(int index) {
        return menus.get(index);
    }

    /**
     * The break right after remove stops the for-each from continuing over the list it just
     * changed, which would throw ConcurrentModificationException. Only the first matching item
     * goes, and an unknown id changes nothing.
     */
    public void removeMenu(int menuId) {

        for (PDFAssistiveTouchMenu.Menu menu : menus) {
            if (menu.getId() == menuId) {
                menus.remove(menu);
                break;
            }
        }
    }

    /**
     * Returns false when parentId is not a top-level item or that parent has no child with menuId.
     */
    public boolean removeSubMenu(int parentId, int menuId) {

        PDFAssistiveTouchMenu.Menu found = findMenu(parentId);
        if (found != null) {
            return found.removeChild(menuId);
        }
        return false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMenuCount() {
        return menus.size();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Linear search of the top-level list only; children are never searched here.
     */
    public PDFAssistiveTouchMenu.Menu findMenu(int menuId) {
        for (PDFAssistiveTouchMenu.Menu menu : menus) {
            if (menu.getId() == menuId) {
                return menu;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.menus);
    }

    protected PDFAssistiveTouchMenu(Parcel in) {
        this.title = in.readString();
        this.menus = in.createTypedArrayList(PDFAssistiveTouchMenu.Menu.CREATOR);
    }

    public static final Parcelable.Creator<PDFAssistiveTouchMenu> CREATOR = new Parcelable.Creator<PDFAssistiveTouchMenu>() {
        @Override
        public PDFAssistiveTouchMenu createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenu(source);
        }

        @Override
        public PDFAssistiveTouchMenu[] newArray(int size) {
            return new PDFAssistiveTouchMenu[size];
        }
    };

    /**
     * One node of the tree, identified by id. Its children live in a plain array that is
     * reallocated on every add or remove.
     */
    public static class Menu implements Parcelable {

        private int         id;
        private String      title;
        private String      subtitle;
        private boolean     enabled;
        private boolean     checked;
        private boolean     visible;
        private String      hint;
        private int         icon;
        /**
         * Stays -1 until addChild attaches this node under a parent.
         */
        private int         parentId = -1;
        /**
         * Starts as an empty array rather than null, so findChild and writeTypedArray can iterate
         * it without a null check.
         */
        private Menu[]      children = new Menu[0];

        /**
         * The fourth argument is stored as subtitle. hint stays null, and enabled, checked and
         * visible stay false, until their setters are called.
         */
        public Menu(int id, String title, int icon, String subtitle) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.subtitle = subtitle;
        }

        /**
         * The hint argument is passed into the constructor's subtitle slot. The new item is
         * returned even when a child with that id already existed and nothing was added.
         */
        public Menu addNewChild(int id, String title, int icon, String hint) {
            PDFAssistiveTouchMenu.Menu menu = new PDFAssistiveTouchMenu.Menu(id, title, icon, hint);
            return addChild(menu);
        }

        /**
         * A child whose id already exists is ignored, yet the passed menu is still returned with
         * its parentId unchanged, so the return value doesn't show whether it was added. Adding
         * copies the array into one a slot longer; a length of 2 becomes 3, with the new item at
         * index 2.
         */
        public Menu addChild(Menu menu) {

            if (menu != null) {
                Menu exists = findChild(menu.getId());
                if (exists == null) {

                    menu.setParentId(this.id);
                    Menu[] temp = new Menu[this.children.length + 1];

                    System.arraycopy(this.children, 0, temp, 0, this.children.length);

                    temp[this.children.length] = menu;

                    this.children = temp;
                }
            }
            return menu;
        }

        public String getHint() {
            return hint;
        }

        public String getSubtitle() {
            return subtitle;
        }

        /**
         * Compares only id, so two items with different titles but the same id are equal; hashCode
         * matches this by returning id.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            Menu menu = (Menu) o;

            return id == menu.id;
        }

        /**
         * Returns the internal array itself, so writing into its slots changes this node's
         * children.
         */
        public Menu[] getChildren() {
            return children;
        }

        public int getParentId() {
            return parentId;
        }

        public int getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Menu findChild(int menuId) {

            for (Menu menu : children) {
                if (menuId == menu.getId()) {
                    return menu;
                }
            }
            return null;
        }

        @Override
        public int hashCode() {
            return id;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Finds the first index holding childId, then copies the parts before and after it into an
         * array one shorter. For children A, B, C, removing B gives len 1: A is copied to index 0,
         * then C is copied from index 2 to index 1.
         */
        public boolean removeChild(int childId) {

            if (this.children == null || this.children.length <= 0)
                return false;

            // len holds the matched index; -1 means no child had the id.
            int i, len = -1;
            for (i = 0; i < this.children.length; i++) {
                if (this.children[i].getId() == childId) {
                    len = i;
                    break;
                }
            }

            if (len == -1)
                return false;

            Menu[] temp = new Menu[this.children.length - 1];

            System.arraycopy(this.children, 0, temp, 0, len);
            System.arraycopy(this.children,
                    len + 1,
                    temp,
                    len,
                    temp.length - len);

            this.children = temp;

            return true;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        @Override
        public String toString() {
            return this.title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
            dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
            dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
            dest.writeString(this.hint);
            dest.writeInt(this.icon);
            dest.writeTypedArray(this.children, flags);
        }

        /**
         * Reads in the same order writeToParcel writes; any nonzero byte becomes true.
         */
        protected Menu(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.subtitle = in.readString();
            this.enabled = in.readByte() != 0;
            this.checked = in.readByte() != 0;
            this.visible = in.readByte() != 0;
            this.hint = in.readString();
            this.icon = in.readInt();
            this.children = in.createTypedArray(Menu.CREATOR);
        }

        public static final Creator<Menu> CREATOR = new Creator<Menu>() {
            @Override
            public Menu createFromParcel(Parcel source) {
                return new Menu(source);
            }

            @Override
            public Menu[] newArray(int size) {
                return new Menu[size];
            }
        };
    }
}
