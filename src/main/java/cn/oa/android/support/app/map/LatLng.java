/*
 * Mutable latitude/longitude pair in degrees, as MapLocation.getDistance converts it to radians
 * before use.
 */
package cn.oa.android.support.app.map;

public class LatLng {

    /*
    * 纬度
    * */
    public double latitude ;

    /*
    * 经度
    * */
    public  double longitude ;

    public LatLng() {

    }
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng(double latitude, double longitude){
         this.latitude = latitude ;
         this.longitude = longitude ;
    }
}
