/*
 * Wraps the Baidu location client to take a high-accuracy fix, in Baidu coordinates and with an
 * address, and hand it to one registered callback. The constructor registers the inner listener
 * and applies the options; startLocation begins locating. onReceiveLocation flattens each fix into
 * the shared locationHM map, hashMapToJson turns the map into a quoted key-value string, and the
 * string goes with the raw BDLocation to the BaiduLocaLinstener. The listener stops the client
 * after each fix, so startLocation must be called again for the next one.
 */
package com.selronex.assistant.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;
import java.util.Iterator;

public class GetLocation {

    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private Context context = null;

    /**
     * Only initLocation reads this and tempcoor, from the constructor, so changing them later has
     * no effect on the client.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;// 定位模式
    private String tempcoor = "bd09ll";// 返回的定位结果是百度经纬度,默认值gcj02   (bd09  bd09ii  gcj02）
    /**
     * A single map reused for every fix and written only by the listener, so each callback's
     * string reflects only the latest fix.
     */
    private HashMap<String, String> locationHM = null;

    /**
     * The callback is left unset here; set it through setLocationLinstener before startLocation,
     * or fixes are dropped.
     */
    public GetLocation(Context mcontext) {
        context = mcontext;
        //声明LocationClient类
        mLocationClient = new LocationClient(context);
        //注册定位监听函数
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        initLocation();// 定位的一些配置
        locationHM = new HashMap<String, String>();
    }

    public void startLocation() {
        //启动定位
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }

    @SuppressWarnings("deprecation")
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempcoor);//返回的定位结果是百度经纬度,默认值gcj02   (bd09  bd09ii  gcj02）
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * 把HashMap中的所有Key和Value拼接成JSON样式的字符串
     */
    public static String hashMapToJson(HashMap ss) {
        // Builds a single-quoted form, not strict JSON, and values are not escaped; e.g. {Time=x,
        // Radius=5.0} gives "{'Time':'x','Radius':'5.0'}" in HashMap order, which is unspecified.
        String tempStr = "{";
        @SuppressWarnings({"unchecked"})
        Iterator<HashMap.Entry<String, String>> iter = ss.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) iter.next();
            tempStr += "'" + entry.getKey() + "':";
            tempStr += "'" + entry.getValue() + "',";
        }
        // Strips the trailing comma; an empty map has no comma, so lastIndexOf gives -1 and
        // substring(0, -1) throws.
        tempStr = tempStr.substring(0, tempStr.lastIndexOf(","));
        tempStr += "}";
        return tempStr;
    }

    /**
     * 实现百度定位监听
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * As an inner class, the listener writes the enclosing object's locationHM and reads its
         * callback field.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // locationHM is reused across fixes: cleared first, so keys set only by the GPS or
            // network branch do not stay from an earlier fix.
            locationHM.clear();
            locationHM.put("Time", location.getTime());
            locationHM.put("ErrorCode", String.valueOf(location.getLocType()));
            locationHM.put("Latitude", String.valueOf(location.getLatitude()));
            locationHM.put("Lontitude", String.valueOf(location.getLongitude()));
            locationHM.put("Radius", String.valueOf(location.getRadius()));//获取定位精准度
            locationHM.put("Speed", String.valueOf(location.getSpeed()));//速度计算结果，单位为km/h（公里每小时）
            locationHM.put("direction", String.valueOf(location.getDirection()));//手机当前方向
            locationHM.put("floor", String.valueOf(location.getFloor()));

            // GPS fixes add Satellite, Addr and a capitalised Direction key, network fixes add
            // Addr and Operationers, and all other location types carry only the common keys
            // above.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {//如果是GPS定位结果
                locationHM.put("Speed", String.valueOf(location.getSpeed()));//速度计算结果，单位为km/h（公里每小时）
                locationHM.put("Satellite", String.valueOf(location.getSatelliteNumber()));
                locationHM.put("Direction", String.valueOf(location.getDirection()));//手机当前方向
                locationHM.put("Addr", location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {//如果是网络定位结果
                locationHM.put("Addr", location.getAddrStr());
                locationHM.put("Operationers", String.valueOf(location.getOperators()));
            }
            // Stopped before the callback runs, so the 1000 ms scan span does not keep producing
            // callbacks after this fix.
            stopLocation();
            if (locationLinstener != null) {
                locationLinstener.onLocation(location, hashMapToJson(locationHM));
            }
        }

    }

    /**
     * Optional; while null, fixes are computed and then discarded.
     */
    private BaiduLocaLinstener locationLinstener;

    public BaiduLocaLinstener getLocationLinstener() {
        return locationLinstener;
    }

    public void setLocationLinstener(BaiduLocaLinstener locationlinstener) {
        locationLinstener = locationlinstener;
    }

    public interface BaiduLocaLinstener {
        public void onLocation(BDLocation location, String info);
    }
}
