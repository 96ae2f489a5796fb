/*
 * Holds one job assignment for an employee: employee, project, site and shift identifiers and
 * names, a position with radius and timing settings, the assignment's date range, and a list of
 * AssignJobSlotModel entries for its time slots. Every value is kept as a String, so callers must
 * parse coordinates, radius, times and dates. The 22-argument constructor fills most fields in one
 * call. empName and slotInfoList are set only through their setters. All fields are also public,
 * so getters and direct field access reach the same state.
 */
package com.melrazo.group.model;

import java.util.ArrayList;

public class AssignJobModel {
    /**
     * Each field ending in En is stored independently of its plain counterpart, e.g. siteNameEn
     * beside siteName; nothing here fills one from the other.
     */
    public String empName,empID,assignmentNo, projectName,projectNameEn, siteName, siteNameEn, GPS_control, lat, lon,
            radius, GPS_holding_time, repetition_interval, dateStart, dateEnd, shiftName, shiftNameEn;

    public String projectID,projectNo, projectDateStart,projectDateEnd,siteNo, shiftNo;
    /**
     * Stays null until setSlotInfoList is called, because neither constructor creates it, so
     * callers must check for null before iterating.
     */
    public ArrayList<AssignJobSlotModel> slotInfoList;

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    /**
     * Leaves every field null, slotInfoList included, for callers that fill values one at a time
     * through setters.
     */
    public AssignJobModel() {
    }

    /**
     * Arguments are positional Strings in an order unlike the field declarations: radius comes
     * right after GPS_control, and lat and lon come after shiftNameEn. Swapping two arguments
     * therefore compiles and silently stores values in the wrong fields. empName and slotInfoList
     * are not parameters and stay null.
     */
    public AssignJobModel(String empID, String assignmentNo, String projectName, String projectNameEn, String siteName, String siteNameEn, String GPS_control, String radius,
                          String GPS_holding_time, String repetition_interval, String dateStart, String dateEnd,
                          String shiftName, String shiftNameEn, String lat, String lon, String projectID,String projectNo,
                          String projectDateStart,String projectDateEnd, String siteNo, String shiftNo) {
        this.empID = empID;
        this.assignmentNo = assignmentNo;
        this.projectName = projectName;
        this.projectNameEn = projectNameEn;
        this.siteName = siteName;
        this.siteNameEn = siteNameEn;
        this.GPS_control = GPS_control;
        this.radius = radius;
        this.GPS_holding_time = GPS_holding_time;
        this.repetition_interval = repetition_interval;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.shiftName = shiftName;
        this.shiftNameEn = shiftNameEn;
        this.lat = lat;
        this.lon = lon;
        this.projectID = projectID;
        this.projectNo = projectNo;
        this.projectDateStart = projectDateStart;
        this.projectDateEnd = projectDateEnd;
        this.siteNo = siteNo;
        this.shiftNo = shiftNo;
    }



    public String getAssignmentNo() {
        return assignmentNo;
    }

    public void setAssignmentNo(String assignmentNo) {
        this.assignmentNo = assignmentNo;
    }

    public String getGPS_control() {
        return GPS_control;
    }

    public void setGPS_control(String GPS_control) {
        this.GPS_control = GPS_control;
    }



    public String getShiftNo() {
        return shiftNo;
    }

    public void setShiftNo(String shiftNo) {
        this.shiftNo = shiftNo;
    }

    public String getSiteNo() {
        return siteNo;
    }

    public void setSiteNo(String siteNo) {
        this.siteNo = siteNo;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getProjectDateStart() {
        return projectDateStart;
    }

    public void setProjectDateStart(String projectDateStart) {
        this.projectDateStart = projectDateStart;
    }

    public String getProjectDateEnd() {
        return projectDateEnd;
    }

    public void setProjectDateEnd(String projectDateEnd) {
        this.projectDateEnd = projectDateEnd;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getGPS_holding_time() {
        return GPS_holding_time;
    }

    public void setGPS_holding_time(String GPS_holding_time) {
        this.GPS_holding_time = GPS_holding_time;
    }

    public String getRepetition_interval() {
        return repetition_interval;
    }

    public void setRepetition_interval(String repetition_interval) {
        this.repetition_interval = repetition_interval;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * model.
     */
    public ArrayList<AssignJobSlotModel> getSlotInfoList() {
        return slotInfoList;
    }

    /**
     * Keeps the given reference without copying, so later changes to the caller's list show up
     * here; null is accepted.
     */
    public void setSlotInfoList(ArrayList<AssignJobSlotModel> slotInfoList) {
        this.slotInfoList = slotInfoList;
    }

    public String getProjectNameEn() {
        return projectNameEn;
    }

    public void setProjectNameEn(String projectNameEn) {
        this.projectNameEn = projectNameEn;
    }

    public String getSiteNameEn() {
        return siteNameEn;
    }

    public void setSiteNameEn(String siteNameEn) {
        this.siteNameEn = siteNameEn;
    }

    public String getShiftNameEn() {
        return shiftNameEn;
    }

    public void setShiftNameEn(String shiftNameEn) {
        this.shiftNameEn = shiftNameEn;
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

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }
}
