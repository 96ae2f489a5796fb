package com.melrazo.group.model;

/**
 * A site from the portal as kept in the sites table. lat and lon are decimal degrees as text;
 * groupRadius is in metres and group_GPS_waiting in minutes. id is the table's row id.
 */
public class SiteModel {
    private int siteNo;
    private String siteName;
    private String siteNameEn;
    private String manager;
    private String contact;
    private String lat;
    private String lon;
    private int groupRadius;
    private int group_GPS_waiting;
    private String updBy;
    private String updAt;
    private int id;

    /**
     * Argument order follows the portal's record: siteNo, the two names, manager, contact, lat,
     * lon, groupRadius, group_GPS_waiting, updBy, updAt. id stays 0 until read back from the table.
     */
    public SiteModel(int siteNo, String siteName, String siteNameEn, String manager, String contact, String lat, String lon, int groupRadius, int group_GPS_waiting, String updBy, String updAt) {
        this.siteNo = siteNo;
        this.siteName = siteName;
        this.siteNameEn = siteNameEn;
        this.manager = manager;
        this.contact = contact;
        this.lat = lat;
        this.lon = lon;
        this.groupRadius = groupRadius;
        this.group_GPS_waiting = group_GPS_waiting;
        this.updBy = updBy;
        this.updAt = updAt;
    }

    public SiteModel() {
    }

    public int getSiteNo() {
        return siteNo;
    }

    public void setSiteNo(int siteNo) {
        this.siteNo = siteNo;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteNameEn() {
        return siteNameEn;
    }

    public void setSiteNameEn(String siteNameEn) {
        this.siteNameEn = siteNameEn;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getGroupRadius() {
        return groupRadius;
    }

    public void setGroupRadius(int groupRadius) {
        this.groupRadius = groupRadius;
    }

    public int getGroup_GPS_waiting() {
        return group_GPS_waiting;
    }

    public void setGroup_GPS_waiting(int group_GPS_waiting) {
        this.group_GPS_waiting = group_GPS_waiting;
    }

    public String getUpdBy() {
        return updBy;
    }

    public void setUpdBy(String updBy) {
        this.updBy = updBy;
    }

    public String getUpdAt() {
        return updAt;
    }

    public void setUpdAt(String updAt) {
        this.updAt = updAt;
    }

    public void setId(int id) {
        this.id = id;
    }
}
