/*
 * Carries one employee's identity, contact details, avatar location and status as private String
 * fields. They are filled either by the ten-argument constructor or by setters after the empty
 * constructor. Even assigned_jobs and verified are Strings, so the caller must parse or compare
 * any count or flag as text.
 */
package com.melrazo.group.model;

public class EmployeeModel {


    /**
     * empName and empNameAr are separate values; neither is derived from the other.
     */
    private String empName;
    private String empNameAr;
    private String empID;
    private String natID;
    private String phone;
    private String email;

    private String empNo;
    private String assigned_jobs;
    private String avatar_url;
    private String verified;

    /**
     * Takes ten positional Strings, with empNameAr second and empNo after email. Two swapped
     * arguments compile without complaint and land in the wrong fields.
     */
    public EmployeeModel(String empName,String empNameAr, String empID, String natID, String phone, String email,
                         String empNo,String assigned_jobs, String avatar_url, String verified) {
        this.empName = empName;
        this.empNameAr = empNameAr;
        this.empID = empID;
        this.natID = natID;
        this.phone = phone;
        this.email = email;
        this.empNo = empNo;
        this.assigned_jobs = assigned_jobs;
        this.avatar_url = avatar_url;
        this.verified = verified;
    }

    /**
     * Leaves all ten fields null until their setters run.
     */
    public EmployeeModel(){

    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpNameAr() {
        return empNameAr;
    }

    public void setEmpNameAr(String empNameAr) {
        this.empNameAr = empNameAr;
    }

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getNatID() {
        return natID;
    }

    public void setNatID(String natID) {
        this.natID = natID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getAssigned_jobs() {
        return assigned_jobs;
    }

    public void setAssigned_jobs(String assigned_jobs) {
        this.assigned_jobs = assigned_jobs;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }
}
