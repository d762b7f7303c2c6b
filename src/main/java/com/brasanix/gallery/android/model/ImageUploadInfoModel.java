/*
 * Carries what an upload returned, together with the text posted with it, in plain fields with
 * getters and setters and no checks.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

/**
 * An uploaded picture as the server stored it (path, size, height/width ratio, exif), plus the
 * title and description posted with it.
 */
public class ImageUploadInfoModel extends BaseModel {

    private static final long serialVersionUID = -1617209354471862307L;
    /**
     * An int, so the size is held in whole units.
     */
    private int size;
    private String uploadPath;
    /**
     * A float, like the ratio that uploadImgInfoForInfo sends together with an upload path.
     */
    private float ratio;
    /**
     * Null until set; a picture with no exif data may leave it so.
     */
    private ExifModel exifModel;
    /**
     * title and description are the user's own text, kept with the server's values.
     */
    private String title;
    private String description;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public ExifModel getExifModel() {
        return exifModel;
    }

    public void setExifModel(ExifModel exifModel) {
        this.exifModel = exifModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
