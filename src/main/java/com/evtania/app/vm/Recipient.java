/*
 * Describes one recipient: contact details, organisation fields, device data and timestamps, with
 * a pretty-printed JSON form from toString. Dates are kept as the text they arrive in and are
 * converted to Date through RfcDateTimeParser each time a Date getter is called.
 */
package com.evtania.app.vm;

import com.google.gson.GsonBuilder;
import com.evtania.app.utils.RfcDateTimeParser;

import java.util.Date;

@SuppressWarnings("ALL")
public class Recipient {
    /**
     * A boxed Boolean, so active has three states: true, false, or null when never set.
     */
    private Boolean active;
    private String name;
    private String email;
    private String mobile;
    private String fax;
    private String phone;
    private DeviceVendor vendor;
    private String department;
    private String title;
    private String createdDateText;
    private String modifiedDateText;
    /**
     * id has a getter but no setter, and nothing in this class assigns it.
     */
    private String id;
    /**
     * deviceSettings, participant, deviceFingerprint, registrationId and remark have setters only;
     * within this class they are read back solely through the JSON that toString produces.
     */
    private String deviceSettings;
    private String participant;
    private String deviceFingerprint;
    private String registrationId;
    private String alias;
    private String remark;

    public String getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * "manufacturer;model;brand;os;sdk" of the device.
     */
    public void setDeviceSettings(String deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    /**
     * The push registration id of the device.
     */
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Boolean getActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public DeviceVendor getVendor() {
        return vendor;
    }

    /**
     * Parses createdDateText on every call without caching, so a later setCreatedDateText changes
     * the next result.
     */
    public Date getCreatedDate() {
        return RfcDateTimeParser.parseDateString(createdDateText);
    }

    public String getCreatedDateText() {
        return createdDateText;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Parsed afresh from modifiedDateText on each call, the same way as getCreatedDate.
     */
    public Date getModifiedDate() {
        return RfcDateTimeParser.parseDateString(modifiedDateText);
    }

    public String getModifiedDateText() {
        return modifiedDateText;
    }

    public String getFax() {
        return fax;
    }

    public String getMobile() {
        return mobile;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVendor(DeviceVendor vendor) {
        this.vendor = vendor;
    }

    public void setCreatedDateText(String createdDateText) {
        this.createdDateText = createdDateText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Builds a new Gson instance on each call and serialises the fields with indentation; by
        // default Gson leaves out fields that are null.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setModifiedDateText(String modifiedDateText) {
        this.modifiedDateText = modifiedDateText;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
