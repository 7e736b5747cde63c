package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Describes one photo: an int id, a path, a bucket display name and a selection flag held as an
 * int.
 */
public class PhotoInfo extends BaseInfo {

    private int imageId;
    private String path;
    private String bucket_display_name;
    /**
     * Starts at 0. It is an int, so callers test a number rather than a boolean.
     */
    private int ischecked = 0;
 
     public String getBucket_display_name() {
        return bucket_display_name;
    }

    public int getImageId() {
        return imageId;
    }

    public int getIschecked() {
        return ischecked;
    }

    public String getPath() {
        return path;
    }

    public void setBucket_display_name(String bucketDisplayName) {
        bucket_display_name = bucketDisplayName;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setIschecked(int ischecked) {
        this.ischecked = ischecked;
    }

    public void setPath(String path) {
        this.path = path;
    }


}
