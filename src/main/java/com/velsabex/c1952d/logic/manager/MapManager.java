/*
 * Wraps the Baidu location client and map view: it turns location callbacks into success or
 * failure calls on one registered listener, keeps the last good fix, and places markers, child
 * views and camera moves on a TextureMapView. onCreate must run first, since it builds the default
 * option that the two-argument startLocation hands to the client. startLocation registers this
 * object as the client's listener and stores the caller's listener. onReceiveLocation filters each
 * fix, and stopLocation unregisters this object and drops the caller's listener so later fixes are
 * ignored.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.io.Serializable;
import java.util.ArrayList;

public class MapManager extends BaseManager implements BDLocationListener {

    /**
     * Default option, built once in onCreate; it is still null if onCreate has not run, and the
     * two-argument startLocation would then pass null to the client.
     */
    private LocationClientOption mOption;
    private OnLocationListener mOnLocationListener;
    /**
     * Set only on a successful fix, so it keeps the previous good position when a later fix fails.
     */
    private LatLng lastLocation;

    @Override
    public void onCreate(Context context) {
        // Asks for high-accuracy fixes with GPS on, a 10000 ms timeout, coordinates in the gcj02
        // system and address details, with a 10000 ms scan span between fixes.
        mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setOpenGps(true);
        mOption.setTimeOut(10000);
        mOption.setCoorType("gcj02");
        mOption.setScanSpan(10000);
        mOption.setIsNeedAddress(true);
    }

    @Override
    public void onDestroy() {

    }

    public interface OnLocationListener {
        void onSuccess(LatLng mCurrentLocation, BDLocation location);
        void onFailure(String text);
    }

    public void startLocation(LocationClient mLocationClient,
                              OnLocationListener onLocationListener) {
        // A null client is ignored, and the stored listener is then left unchanged.
        if (mLocationClient == null) return;
        this.mOnLocationListener = onLocationListener;
        mLocationClient.setLocOption(mOption);
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
        // requestLocation() asks for a fix right after start(); results come back through
        // onReceiveLocation on this object.
        mLocationClient.requestLocation();
    }
    
    /**
     * Same steps as the other overload, but it uses the caller's option and so does not depend on
     * onCreate.
     */
    public void startLocation(LocationClient mLocationClient,
            OnLocationListener onLocationListener, LocationClientOption mOption) {
	    if (mLocationClient == null) return;
	    this.mOnLocationListener = onLocationListener;
	    mLocationClient.setLocOption(mOption);
	    mLocationClient.registerLocationListener(this);
	    mLocationClient.start();
	    mLocationClient.requestLocation();
	}

    public void stopLocation(LocationClient mLocationClient) {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        // Cleared even when the client is null, so onReceiveLocation drops any fix still delivered
        // afterwards.
        this.mOnLocationListener = null;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // With no listener the fix is ignored and lastLocation is not updated.
        if (mOnLocationListener == null) return;
        if (location != null) {
            LatLng mCurrentLocation = new LatLng(
                    location.getLatitude(),
                    location.getLongitude());
            // A longitude of exactly 0 counts as no fix; for example a result of (0.0, 0.0)
            // reports failure instead of success.
            if (mCurrentLocation.longitude == 0) {
                mOnLocationListener.onFailure("定位失败");
            } else if(mOnLocationListener != null) {
                lastLocation = mCurrentLocation;
                mOnLocationListener.onSuccess(mCurrentLocation, location);
            }
        } else {
            mOnLocationListener.onFailure("定位失败");
        }
    }

    /**
     * Null until the first successful fix.
     */
    public LatLng getLastLocation() {
        return lastLocation;
    }

    /**
     * Pairs a map position with a serializable payload that addOverlay attaches to the marker.
     */
    public static class LatLonItem {
        public LatLng latLng;
        public Serializable item;
    }

    /**
     * When drawable is non-null it must be a BitmapDrawable, or the cast throws; a null drawable
     * leaves the marker icon unset.
     */
    private void addOverlay(TextureMapView mapView, LatLonItem latLonItem, Drawable drawable) {
        MarkerOptions mOverlayOptions = new MarkerOptions();
        mOverlayOptions.position(latLonItem.latLng);
        if (drawable != null) {
            mOverlayOptions.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)drawable).getBitmap()));
        }
        Bundle bundle = new Bundle();
        // The payload is stored under the key "item" in the overlay's extra info, where it can be
        // read back from the marker.
        bundle.putSerializable("item", latLonItem.item);
        Overlay marker = mapView.getMap().addOverlay(mOverlayOptions);
        marker.setExtraInfo(bundle);
    }
	
	/**
     * 设置地图中心点
     * @param mapView
     * @param points
     */
    public void centerPoints(TextureMapView mapView, ArrayList<LatLng> points) {
        // A null or empty list leaves the map where it is.
        if (points == null || points.size() == 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for ( LatLng latLng : points) {
            builder.include(latLng);
        }
        LatLngBounds latlngbounds = builder.build();
        // Moves to the center of the bounding box first, then fits the box to the view; for
        // example, points (30,120) and (32,122) give a center of (31,121).
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(latlngbounds.getCenter())); // 移动到我们计算的中间的地理位置
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latlngbounds));
    }
    
    /***
     * 在地图上添加标注
     * @param itemView
     * @param ll
     * @param mapView
     */
    public void addItemView(View itemView,LatLng ll,TextureMapView mapView) {
        MapViewLayoutParams.Builder layoutBuilder = new MapViewLayoutParams.Builder();
        layoutBuilder.height(MapViewLayoutParams.WRAP_CONTENT);
        layoutBuilder.width(MapViewLayoutParams.WRAP_CONTENT);
        // The -60 y offset moves the view up from the anchored map position.
        layoutBuilder.yOffset(-60);
        layoutBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
        layoutBuilder.position(ll);

        // A view without a parent is added. A view that is already attached is only repositioned,
        // because Android throws when a view that has a parent is added again.
        if (itemView.getParent() == null) {
            mapView.addView(itemView, layoutBuilder.build());
        } else {
            mapView.updateViewLayout(itemView,layoutBuilder.build());
        }
    }

    /**
     * True only for latitude strictly between 0 and 90 and longitude above 0 up to 180; for
     * example, (31.2, 121.5) passes, while (0, 121.5), (-33.9, 151.2) and null fail.
     */
    public static boolean isValidGeoPoint(LatLng latLng) {
        if (latLng == null) {
            return false;
        }
        return latLng.latitude < 90 && latLng.latitude > 0 && latLng.longitude <= 180 && latLng.longitude > 0;
    }
}
