/*
 * Holds one form item's configuration: string ids such as entid, formid, formitemid and moduleid,
 * type and length codes, settings such as decimalplace, isrounding and isthousands, and a list of
 * Rule entries. The nested ItemDetail repeats decimalplace, isnumerals and rule. It also repeats
 * canedit, isrounding and isthousands, but as booleans instead of ints, so the same setting can be
 * read from two places with different types. Both nested classes are non-static inner classes and
 * need an enclosing instance when built by hand. No member holds logic.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class CalculateRuleInfo extends BaseInfo {

    /**
     * canedit, isprint, isrounding and isthousands are int flags here, while isrequired is a long;
     * nothing checks their values.
     */
    private int canedit;
    private String cmptname;
    private long datatype;
    private int decimalplace;
    private String defval;
    private String entid;
    private String formid;
    private String formitemid;
    /**
     * id, formid, formitemid and moduleid are strings, yet parentitemid is a long, so comparing an
     * id with parentitemid needs a type conversion.
     */
    private String id;
    /**
     * isnumerals is a String, not a number or boolean, both here and in ItemDetail.
     */
    private String isnumerals;
    private int isprint;
    private long isrequired;
    private int isrounding;
    private int isthousands;
    /**
     * itemdetail stays null unless set, and once set its values are not kept in step with the
     * matching top-level fields.
     */
    private ItemDetail itemdetail;
    private String itemname;
    private long itemtype;
    /**
     * maxlen, datatype, itemtype, syslvl and tbtype are long codes with no bounds or meanings
     * defined here.
     */
    private long maxlen;
    private String moduleid;
    private String name;
    private long opstate;
    private long parentitemid;
    private String parentitemname;
    /**
     * rule and ItemDetail.rule use the same Rule type, so a change to Rule affects both lists.
     */
    private List<Rule> rule;
    private int sort;
    private long syslvl;
    private long tbtype;
    private String type;
    private String ver;
    private String watermark;

    /**
     * One rule entry with six string fields, extending BaseInfo; val is kept as text, so any
     * numeric use needs parsing.
     */
    public class Rule extends BaseInfo{

        private String id;
        private String name;
        private String str;
        private String tbname;
        private String type;
        private String val;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStr() {
            return str;
        }

        public String getTbname() {
            return tbname;
        }

        public String getType() {
            return type;
        }

        public String getVal() {
            return val;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStr(String str) {
            this.str = str;
        }

        public void setTbname(String tbname) {
            this.tbname = tbname;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }

    /**
     * Does not extend BaseInfo, unlike Rule and the outer class.
     */
    public class ItemDetail{

        private int decimalplace;
        private String isnumerals;
        private List<Rule> rule;
        private boolean canedit;
        private boolean isrounding;
        private boolean isthousands;

        public int getDecimalplace() {
            return decimalplace;
        }

        public String getIsnumerals() {
            return isnumerals;
        }

        public List<Rule> getRule() {
            return rule;
        }

        public boolean isCanedit() {
            return canedit;
        }

        /**
         * Boolean getters keep the field names after the is prefix, giving isIsrounding and
         * isIsthousands.
         */
        public boolean isIsrounding() {
            return isrounding;
        }

        public boolean isIsthousands() {
            return isthousands;
        }

        public void setCanedit(boolean canedit) {
            this.canedit = canedit;
        }

        public void setDecimalplace(int decimalplace) {
            this.decimalplace = decimalplace;
        }

        public void setIsnumerals(String isnumerals) {
            this.isnumerals = isnumerals;
        }

        public void setIsrounding(boolean isrounding) {
            this.isrounding = isrounding;
        }

        public void setIsthousands(boolean isthousands) {
            this.isthousands = isthousands;
        }

        public void setRule(List<Rule> rule) {
            this.rule = rule;
        }
    }

    /**
     * Top-level getters and setters copy values straight through with no conversion, defaulting or
     * range check, so an unset int or long reads as 0 and an unset object as null.
     */
    public int getCanedit() {
        return canedit;
    }

    public String getCmptname() {
        return cmptname;
    }

    public long getDatatype() {
        return datatype;
    }

    public int getDecimalplace() {
        return decimalplace;
    }

    public String getDefval() {
        return defval;
    }

    public String getEntid() {
        return entid;
    }

    public String getFormid() {
        return formid;
    }

    public String getFormitemid() {
        return formitemid;
    }

    public String getId() {
        return id;
    }

    public String getIsnumerals() {
        return isnumerals;
    }

    public int getIsprint() {
        return isprint;
    }

    public long getIsrequired() {
        return isrequired;
    }

    public int getIsrounding() {
        return isrounding;
    }

    public int getIsthousands() {
        return isthousands;
    }

    public ItemDetail getItemdetail() {
        return itemdetail;
    }

    public String getItemname() {
        return itemname;
    }

    public long getItemtype() {
        return itemtype;
    }

    public long getMaxlen() {
        return maxlen;
    }

    public String getModuleid() {
        return moduleid;
    }

    public String getName() {
        return name;
    }

    /**
     * opstate is a long code; CaseDetailInfoParser gives its own opstate a default of 1101, but
     * nothing here sets one, so an unset value reads 0.
     */
    public long getOpstate() {
        return opstate;
    }

    public long getParentitemid() {
        return parentitemid;
    }

    public String getParentitemname() {
        return parentitemname;
    }

    public List<Rule> getRule() {
        return rule;
    }

    public int getSort() {
        return sort;
    }

    public long getSyslvl() {
        return syslvl;
    }

    public long getTbtype() {
        return tbtype;
    }

    public String getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }

    public String getWatermark() {
        return watermark;
    }

    /**
     * setCanedit takes an int, whereas ItemDetail.setCanedit takes a boolean, so one cannot be
     * assigned from the other directly.
     */
    public void setCanedit(int canedit) {
        this.canedit = canedit;
    }

    public void setCmptname(String cmptname) {
        this.cmptname = cmptname;
    }

    public void setDatatype(long datatype) {
        this.datatype = datatype;
    }

    public void setDecimalplace(int decimalplace) {
        this.decimalplace = decimalplace;
    }

    public void setDefval(String defval) {
        this.defval = defval;
    }

    public void setEntid(String entid) {
        this.entid = entid;
    }

    public void setFormid(String formid) {
        this.formid = formid;
    }

    public void setFormitemid(String formitemid) {
        this.formitemid = formitemid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsnumerals(String isnumerals) {
        this.isnumerals = isnumerals;
    }

    public void setIsprint(int isprint) {
        this.isprint = isprint;
    }

    public void setIsrequired(long isrequired) {
        this.isrequired = isrequired;
    }

    public void setIsrounding(int isrounding) {
        this.isrounding = isrounding;
    }

    public void setIsthousands(int isthousands) {
        this.isthousands = isthousands;
    }

    /**
     * The setter stores the given ItemDetail reference itself, so later changes to that object
     * show through this one.
     */
    public void setItemdetail(ItemDetail itemdetail) {
        this.itemdetail = itemdetail;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setItemtype(long itemtype) {
        this.itemtype = itemtype;
    }

    public void setMaxlen(long maxlen) {
        this.maxlen = maxlen;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpstate(long opstate) {
        this.opstate = opstate;
    }

    public void setParentitemid(long parentitemid) {
        this.parentitemid = parentitemid;
    }

    public void setParentitemname(String parentitemname) {
        this.parentitemname = parentitemname;
    }

    /**
     * The list reference is stored as given; adding to it afterwards changes what getRule returns.
     */
    public void setRule(List<Rule> rule) {
        this.rule = rule;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSyslvl(long syslvl) {
        this.syslvl = syslvl;
    }

    public void setTbtype(long tbtype) {
        this.tbtype = tbtype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }
}
