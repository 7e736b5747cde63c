package cn.oa.android.support.app.api.types;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * Plain Serializable holder with public fields that callers read and write directly, with no
 * accessors.
 */
public class ImageInfo implements Serializable{
 
    /**
     * Fixed, so serialized forms are matched by this value rather than by a computed one.
     */
    private static final long serialVersionUID = 1L;
    public Bitmap icon;
    public String path;
    public String displayName;
    public String startTime;
    public int picCount;
    public int picId;
    public int type;
    public List tag = null;
    public int id;
    public String picturecount;
    public String endTime;
    public boolean isChecked;
   
}
