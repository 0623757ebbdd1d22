/*
 * Holds one advertisement's click flag, image and click targets, resolution, display time and time
 * window as strings, with equals2 as a partial content comparison.
 */
package com.velsabex.c1952d.sdk.model;

public class AdvertisementModel {
    private String isClick;
    private String resolution;
    private String imageurl;
    private String clickurl;
    private String displayTime;
    private String starttime;
    private String endtime;

    /**
     * Returns true only when isClick, displayTime, imageurl and clickurl all match by
     * String.equals. Resolution, starttime and endtime are ignored, so two ads that differ only in
     * their window compare equal. A null action1, or a null field on this object that the check
     * reaches, throws NullPointerException, while a null field in action1 just gives false.
     */
    public boolean equals2(AdvertisementModel action1) {
        if(isClick.equals(action1.isClick) &&
                displayTime.equals(action1.displayTime) &&
                imageurl.equals(action1.imageurl) &&
                clickurl.equals(action1.clickurl)){
            return true;
        }
        return false;
    }

    public String getIsClick() {
        return isClick;
    }
    public void setIsClick(String isClick) {
        this.isClick = isClick;
    }
    public String getResolution() {
        return resolution;
    }
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
    public String getImageurl() {
        return imageurl;
    }
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
    public String getClickurl() {
        return clickurl;
    }
    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }
    public String getDisplayTime() {
        return displayTime;
    }
    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }
    public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
