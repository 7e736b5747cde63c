/*
 * Holds an apply time and an apply user id as strings, plus two nested non-static inner classes:
 * ApplyUser carries a list of Udp, and Udp carries three strings d, p and u. Creating an ApplyUser
 * needs an enclosing ApplicantInfo instance, and creating a Udp needs an ApplyUser instance.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class ApplicantInfo extends BaseInfo {

    /**
     * Kept as a String, so no date format is enforced here.
     */
    private String apply_time;
    private String apply_userid;

    public String getApply_time() {
        return apply_time;
    }

    public String getApply_userid() {
        return apply_userid;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public void setApply_userid(String apply_userid) {
        this.apply_userid = apply_userid;
    }

    public class ApplyUser extends BaseInfo {

        /**
         * Stored by reference; getUser returns this same list, which is null until setUser is
         * called.
         */
        private List<Udp> user;

        public List<Udp> getUser() {
            return user;
        }

        public void setUser(List<Udp> user) {
            this.user = user;
        }

        public class Udp extends BaseInfo {
            private String d;
            private String p;
            private String u;

            public String getD() {
                return d;
            }

            public String getP() {
                return p;
            }

            public String getU() {
                return u;
            }

            public void setD(String d) {
                this.d = d;
            }

            public void setP(String p) {
                this.p = p;
            }

            public void setU(String u) {
                this.u = u;
            }
        }
    }
}
