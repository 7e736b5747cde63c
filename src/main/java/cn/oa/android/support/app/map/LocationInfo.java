/*
 * Mutable holder for one location fix. It carries coordinates, a success flag, a full address with
 * its province-to-street parts, area and city codes, and a location type. In its locator callback,
 * BaiduMapLocationActivity reads only the address, latitude and longitude.
 */
package cn.oa.android.support.app.map;

public class LocationInfo{
    /*
    * 经度
    * */
    private  double longitude ;

    /*
    * 纬度
    * */
    private  double latitude ;

    /**
     * Boxed, so getSuccess returns null until setSuccess is called.
     */
    private Boolean success ;

    /**
     * Full address text; after a fix it names the first row of the place list and labels the
     * returned location.
     */
    private String address ;

    private String province ;

    private String city ;

    private String district ;

    private String street ;

    private String adCode ;

    private String cityCode ;

    private int locType;

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public Boolean getSuccess() {
        return success;
    }


    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
