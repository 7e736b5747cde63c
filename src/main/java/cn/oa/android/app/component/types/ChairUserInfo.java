/*
 * Wraps a list of Rela entries, each made of an item name and an int show value; Rela is a
 * non-static inner class, so creating one needs a ChairUserInfo instance.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class ChairUserInfo extends BaseInfo {
    private List<Rela> rela;

    public List<Rela> getRela() {
        return rela;
    }

    public void setRela(List<Rela> rela) {
        this.rela = rela;
    }

    public class Rela extends BaseInfo {
        private String itemname;
        /**
         * Stored as an int, not a boolean, and no value range is checked.
         */
        private int show;

        public String getItemname() {
            return itemname;
        }

        public int getShow() {
            return show;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }
}
