/*
 * Describes one time slot of an assignment: its names, four time strings, a job number, an online
 * slot number and one Integer per weekday. One constructor fills all values and the other only the
 * name and times. The rest is reached through public fields or through getters and setters, which
 * touch the same state.
 */
package com.melrazo.group.model;

public class AssignJobSlotModel {

    public String slotName, slotNameEn, start, finish, arrive, depart;
    /**
     * These are boxed Integers and may be null, and unboxing a null into an int throws
     * NullPointerException, so compare with null first.
     */
    public Integer slotNoOnline,Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday;
    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    public long jobNo;

    public AssignJobSlotModel() {
    }

    /**
     * Takes every value. The weekday arguments run Sunday to Saturday, and jobNo comes before
     * slotNoOnline although it is declared after it. All seven day parameters share one type, so
     * passing them in the wrong order still compiles.
     */
    public AssignJobSlotModel(String slotName,  String slotNameEn, String start, String finish, String arrive, String depart, long jobNo, Integer slotNoOnline, Integer Sunday,
                              Integer Monday, Integer Tuesday,Integer Wednesday,Integer Thursday, Integer Friday, Integer Saturday) {
        this.slotName = slotName;
        this.slotNameEn = slotNameEn;
        this.start = start;
        this.finish = finish;
        this.arrive = arrive;
        this.depart = depart;
        this.jobNo = jobNo;
        this.slotNoOnline = slotNoOnline;

        this.Sunday = Sunday;
        this.Monday = Monday;
        this.Tuesday = Tuesday;
        this.Wednesday = Wednesday;
        this.Thursday = Thursday;
        this.Friday = Friday;
        this.Saturday = Saturday;
    }

    /**
     * Sets only slotName and the four times; slotNameEn, slotNoOnline and every weekday stay null,
     * and jobNo stays 0.
     */
    public AssignJobSlotModel(String slotName, String start, String finish, String arrive, String depart) {
        this.slotName = slotName;
        this.start = start;
        this.finish = finish;
        this.arrive = arrive;
        this.depart = depart;
    }

    public Integer getSunday() {
        return Sunday;
    }

    public void setSunday(Integer sunday) {
        Sunday = sunday;
    }

    public Integer getMonday() {
        return Monday;
    }

    public void setMonday(Integer monday) {
        Monday = monday;
    }

    public Integer getTuesday() {
        return Tuesday;
    }

    public void setTuesday(Integer tuesday) {
        Tuesday = tuesday;
    }

    public Integer getWednesday() {
        return Wednesday;
    }

    public void setWednesday(Integer wednesday) {
        Wednesday = wednesday;
    }

    public Integer getThursday() {
        return Thursday;
    }

    public void setThursday(Integer thursday) {
        Thursday = thursday;
    }

    public Integer getFriday() {
        return Friday;
    }

    public void setFriday(Integer friday) {
        Friday = friday;
    }

    public Integer getSaturday() {
        return Saturday;
    }

    public void setSaturday(Integer saturday) {
        Saturday = saturday;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getArrive() {
        return arrive;
    }

    public void setArrive(String arrive) {
        this.arrive = arrive;
    }

    public String getSlotNameEn() {
        return slotNameEn;
    }

    public void setSlotNameEn(String slotNameEn) {
        this.slotNameEn = slotNameEn;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public long getJobNo() {
        return jobNo;
    }

    public void setJobNo(long jobNo) {
        this.jobNo = jobNo;
    }

    public Integer getSlotNoOnline() {
        return slotNoOnline;
    }

    public void setSlotNoOnline(Integer slotNoOnline) {
        this.slotNoOnline = slotNoOnline;
    }
}
