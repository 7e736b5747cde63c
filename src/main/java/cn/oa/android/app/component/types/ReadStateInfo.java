/*
 * Carries read and unread tallies plus per-person lists of readers and non-readers, where each
 * Reader holds one person's ids, names, contact fields and an isunread value. The counts and the
 * lists are set independently, so nothing here keeps readercount equal to readerdata.size() or
 * unreadercount equal to unreaderdata.size(). Lists are stored and returned by reference, so edits
 * through a getter show up in this object.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class ReadStateInfo extends BaseInfo {

    private int readercount;
    private int unreadercount;

    /**
     * Both lists stay null until their setters run, so a caller reading them earlier must handle
     * null.
     */
    private List<Reader> readerdata, unreaderdata;

    public int getReadercount() {
        return readercount;
    }

    public List<Reader> getReaderdata() {
        return readerdata;
    }

    public int getUnreadercount() {
        return unreadercount;
    }

    public List<Reader> getUnreaderdata() {
        return unreaderdata;
    }

    public void setReadercount(int readercount) {
        this.readercount = readercount;
    }

    public void setReaderdata(List<Reader> readerdata) {
        this.readerdata = readerdata;
    }

    public void setUnreadercount(int unreadercount) {
        this.unreadercount = unreadercount;
    }

    public void setUnreaderdata(List<Reader> unreaderdata) {
        this.unreaderdata = unreaderdata;
    }

    /**
     * Reader is an inner, non-static class, so each instance needs an enclosing ReadStateInfo
     * (outer.new Reader()) and keeps a reference to it; making it static would change how
     * instances are created.
     */
    public class Reader extends BaseInfo {

        /**
         * isunread is an int rather than a boolean; the class attaches no meaning to its values,
         * and it defaults to 0.
         */
        private int isunread;
        private long deptid, posnid, userid;
        private String deptname, imgurl, phone, posnname, username;

        public long getDeptid() {
            return deptid;
        }

        public String getDeptname() {
            return deptname;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getIsunread() {
            return isunread;
        }

        public String getPhone() {
            return phone;
        }

        public long getPosnid() {
            return posnid;
        }

        public String getPosnname() {
            return posnname;
        }

        public long getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public void setDeptid(long deptid) {
            this.deptid = deptid;
        }

        public void setDeptname(String deptname) {
            this.deptname = deptname;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setIsunread(int isunread) {
            this.isunread = isunread;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPosnid(long posnid) {
            this.posnid = posnid;
        }

        public void setPosnname(String posnname) {
            this.posnname = posnname;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }
}
