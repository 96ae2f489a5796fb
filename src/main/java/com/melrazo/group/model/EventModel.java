/*
 * Records one event for an employee: its type and attendance numbers, and the project, site, shift
 * and slot it belongs to. It also holds in and out times with a duration, two position strings,
 * execution and update details, a day value in milliseconds and several integer status values. The
 * 24-argument constructor sets everything except recordNo and employeeModel, which only their
 * setters fill. The empty constructor leaves all object fields null and DayInMilis at 0. An
 * attached EmployeeModel is held apart from the empID string kept here.
 */
package com.melrazo.group.model;

public class EventModel {

    private EmployeeModel employeeModel;

    /**
     * These are boxed Integers, so each may be null, and unboxing a null into an int throws
     * NullPointerException; no constructor argument sets recordNo.
     */
    private Integer recordNo, EventTypeNo, attendNo, slotNo, Duration, Erp, TAS, isDeleted;

    /**
     * Primitive, so it is 0 rather than null when never set.
     */
    private long DayInMilis;

    private Integer Allow;

    /**
     * A field named Long obscures java.lang.Long when that name is used as an expression inside
     * this class. A call such as Long.parseLong here would resolve to the String field and fail to
     * compile, so write java.lang.Long in full.
     */
    private String empID,assignmentNo, projectNo, siteNo,timeIn, timeOut,  Long, Latt, ExecBy, ExecAt, shiftNo, Udp_by, Upd_At, temperature;
    private Integer mask;

    /**
     * Argument order differs from the field declarations: duration follows timeOut, dayInMilis
     * follows TAS, and shiftNo comes after upd_At. Many neighbouring parameters share a type, so
     * swapped arguments compile and fill the wrong fields.
     */
    public EventModel(Integer eventTypeNo, Integer attendNo, String empID, String assignmentNo, String projectNo, String siteNo, Integer slotNo, String timeIn, String timeOut, Integer duration, String aLong, String latt, String execBy, String execAt, Integer allow, Integer erp, Integer TAS, long dayInMilis, String udp_by, String upd_At, String shiftNo, Integer mask, String temperature, Integer isDeleted) {
        // Fields whose names begin with a capital letter differ in case from their parameters, so
        // these assignments need no this.
        EventTypeNo = eventTypeNo;
        this.attendNo = attendNo;
        this.empID = empID;
        this.assignmentNo = assignmentNo;
        this.projectNo = projectNo;
        this.siteNo = siteNo;
        this.slotNo = slotNo;
        this.timeIn = timeIn;
        this.timeOut = timeOut;
        Duration = duration;
        Long = aLong;
        Latt = latt;
        ExecBy = execBy;
        ExecAt = execAt;
        Allow = allow;
        Erp = erp;
        this.TAS = TAS;
        DayInMilis = dayInMilis;
        Udp_by = udp_by;
        Upd_At = upd_At;
        this.shiftNo = shiftNo;
        this.mask = mask;
        this.temperature = temperature;
        this.isDeleted  = isDeleted;

    }

    public EventModel(){

    }

    /**
     * Returns null unless setEmployeeModel was called, since no constructor sets it.
     */
    public EmployeeModel getEmployeeModel() {
        return employeeModel;
    }

    public void setEmployeeModel(EmployeeModel employeeModel) {
        this.employeeModel = employeeModel;
    }

    public String getAssignmentNo() {
        return assignmentNo;
    }

    public void setAssignmentNo(String assignmentNo) {
        this.assignmentNo = assignmentNo;
    }

    public Integer getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(Integer recordNo) {
        this.recordNo = recordNo;
    }

    public Integer getEventTypeNo() {
        return EventTypeNo;
    }

    public void setEventTypeNo(Integer eventTypeNo) {
        EventTypeNo = eventTypeNo;
    }

    public Integer getAttendNo() {
        return attendNo;
    }

    public void setAttendNo(Integer attendNo) {
        this.attendNo = attendNo;
    }

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getSiteNo() {
        return siteNo;
    }

    public void setSiteNo(String siteNo) {
        this.siteNo = siteNo;
    }

    public Integer getSlotNo() {
        return slotNo;
    }

    public void setSlotNo(Integer slotNo) {
        this.slotNo = slotNo;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public Integer getDuration() {
        return Duration;
    }

    public void setDuration(Integer duration) {
        Duration = duration;
    }

    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        Long = aLong;
    }

    public String getLatt() {
        return Latt;
    }

    public void setLatt(String latt) {
        Latt = latt;
    }

    public String getExecBy() {
        return ExecBy;
    }

    public void setExecBy(String execBy) {
        ExecBy = execBy;
    }

    public String getExecAt() {
        return ExecAt;
    }

    public void setExecAt(String execAt) {
        ExecAt = execAt;
    }

    public Integer getAllow() {
        return Allow;
    }

    public void setAllow(Integer allow) {
        Allow = allow;
    }

    public Integer getErp() {
        return Erp;
    }

    public void setErp(Integer erp) {
        Erp = erp;
    }

    public Integer getTAS() {
        return TAS;
    }

    public void setTAS(Integer TAS) {
        this.TAS = TAS;
    }

    public long getDayInMilis() {
        return DayInMilis;
    }

    public void setDayInMilis(long dayInMilis) {
        DayInMilis = dayInMilis;
    }

    public String getUdp_by() {
        return Udp_by;
    }

    public void setUdp_by(String udp_by) {
        Udp_by = udp_by;
    }

    public String getUpd_At() {
        return Upd_At;
    }

    public void setUpd_At(String upd_At) {
        Upd_At = upd_At;
    }

    public String getShiftNo() {
        return shiftNo;
    }

    public void setShiftNo(String shiftNo) {
        this.shiftNo = shiftNo;
    }

    public Integer getMask() {
        return mask;
    }

    public void setMask(Integer mask) {
        this.mask = mask;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }
}
