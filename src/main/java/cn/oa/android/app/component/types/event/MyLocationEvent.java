/*
 * Location result event with public, mutable fields for a coordinate pair, address parts and an
 * encUrl. The one-argument constructor leaves every string null and both coordinates at 0.0. The
 * full constructor fills them all after passing the code through.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class MyLocationEvent extends EventBase {
    public String address;
    public String province;
    public String city;
    public String district;
    public String street;
    public String postalCode;
    public double latitude;
    public double longitude;
    public String encUrl;

    public MyLocationEvent(int what) {
        super(what);
    }

    /**
     * Delegates to this(what) so the base receives the code before the fields are copied. The
     * postal_code parameter is stored in postalCode.
     */
    public MyLocationEvent(int what, double latitude, double longitude,
                           String address, String province, String city, String district,
                           String street, String postal_code,String encUrl) {
        this(what);

        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.postalCode = postal_code;
        this.encUrl = encUrl;
    }
}
