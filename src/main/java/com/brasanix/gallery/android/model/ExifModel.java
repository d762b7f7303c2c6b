/*
 * Holds the camera details for one photo through plain accessors. toString renders them as a JSON
 * object whose keys are snake_case forms of the fields, e.g. focalLength under "focal_length".
 */
package com.brasanix.gallery.android.model;

import com.brasanix.gallery.android.constant.GalleryApiConstant;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExifModel implements Serializable, GalleryApiConstant {

    /**
     * Fixed so serialized instances stay readable; changing it makes previously written ones fail
     * to deserialize.
     */
    private static final long serialVersionUID = -4779753681225598842L;
    private String companyName; // 设备
    /**
     * Stored as a long and written to JSON as a number.
     */
    private long shootingDate; // 拍摄时间
    private String size; // 设备型号
    private String focalLength; // 焦距
    private String aperture; // 光圈
    private String exposureTime; // 曝光时间(快门)
    private int sensitivity; // 感光度
    /**
     * An int, not a boolean, so JSON carries whatever int was set.
     */
    private int isFlash; // 闪光灯
    private String meteringMode; // 测光模式

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getShootingDate() {
        return shootingDate;
    }

    public void setShootingDate(long shootingDate) {
        this.shootingDate = shootingDate;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public String getAperture() {
        return aperture;
    }

    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = exposureTime;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getIsFlash() {
        return isFlash;
    }

    public void setIsFlash(int isFlash) {
        this.isFlash = isFlash;
    }

    public String getMeteringMode() {
        return meteringMode;
    }

    public void setMeteringMode(String meteringMode) {
        this.meteringMode = meteringMode;
    }
    
    /**
     * Null strings are written as "" so each key is always present; numbers go in unchanged. An
     * object with nothing set gives "" for every string key and 0 for shooting_date, sensitivity
     * and is_flash.
     */
    @Override
    public String toString() {
        JSONObject exif = new JSONObject();
        try {
            exif.put("company_name", getCompanyName() == null ? "" : getCompanyName());
            exif.put("shooting_date", getShootingDate());
            exif.put("size", getSize()== null ? "" : getSize());
            exif.put("focal_length", getFocalLength() == null ? "" : getFocalLength());
            exif.put("aperture", getAperture() == null ? "" : getAperture());
            exif.put("exposure_time", getExposureTime() == null ? "" : getExposureTime());
            exif.put("sensitivity", getSensitivity());
            exif.put("is_flash", getIsFlash());
            exif.put("metering_mode", getMeteringMode() == null ? "" : getMeteringMode());
            return exif.toString();
        } catch (JSONException e) {
        }
        // On a JSONException the method falls through to here and returns "" rather than partial
        // JSON.
        return "";
    }
}
