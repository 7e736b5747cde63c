/*
 * Pairs a list of locations with a list of attachments in one result bean, which
 * LocationAttachmentParser fills.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;

import java.util.ArrayList;

public class LocationAttachmentInfo extends BaseInfo
{
    /**
     * Both lists start empty rather than null, so a reader can iterate them even when the parser
     * found no entries; a setter can still replace either list with any list it is given.
     */
    private ArrayList<LocationInfo> locationInfos = new ArrayList<>();
    private ArrayList<AttachmentInfo> attachmentInfos = new ArrayList<>();

    public ArrayList<AttachmentInfo> getAttachmentInfos() {
        return attachmentInfos;
    }

    public ArrayList<LocationInfo> getLocationInfos() {
        return locationInfos;
    }

    public void setAttachmentInfos(ArrayList<AttachmentInfo> attachmentInfos) {
        this.attachmentInfos = attachmentInfos;
    }

    public void setLocationInfos(ArrayList<LocationInfo> locationInfos) {
        this.locationInfos = locationInfos;
    }
}
