/*
 * Holds six Integer values named after device, enrolment, deletion and log-review actions. Either
 * every value is supplied at once or all start at 0, and each can then be changed on its own
 * through its setter.
 */
package com.melrazo.group.model;

public class UACModel {

    private Integer admin_device;
    private Integer enrolment_faces;
    private Integer enrolment_finger_print;
    private Integer finger_print_of_employees;
    private Integer delete_items;
    private Integer review_logs;

    /**
     * Stores each argument as given, so a null passed here stays null and will throw
     * NullPointerException if a caller unboxes it to int.
     */
    public UACModel(Integer admin_device, Integer enrolment_faces, Integer enrolment_finger_print, Integer finger_print_of_employees, Integer delete_items, Integer review_logs) {
        this.admin_device = admin_device;
        this.enrolment_faces = enrolment_faces;
        this.enrolment_finger_print = enrolment_finger_print;
        this.finger_print_of_employees = finger_print_of_employees;
        this.delete_items = delete_items;
        this.review_logs = review_logs;
    }

    /**
     * Sets every field to 0, so a record built this way holds no nulls until a setter passes one.
     */
    public UACModel() {
        this.admin_device = 0;
        this.enrolment_faces = 0;
        this.enrolment_finger_print = 0;
        this.finger_print_of_employees = 0;
        this.delete_items = 0;
        this.review_logs = 0;
    }

    /**
     * Getters return boxed Integer values; compare them with equals, since == compares references
     * and only matches reliably for cached small values.
     */
    public Integer getAdmin_device() {
        return admin_device;
    }

    public void setAdmin_device(Integer admin_device) {
        this.admin_device = admin_device;
    }

    public Integer getEnrolment_faces() {
        return enrolment_faces;
    }

    public void setEnrolment_faces(Integer enrolment_faces) {
        this.enrolment_faces = enrolment_faces;
    }

    public Integer getEnrolment_finger_print() {
        return enrolment_finger_print;
    }

    public void setEnrolment_finger_print(Integer enrolment_finger_print) {
        this.enrolment_finger_print = enrolment_finger_print;
    }

    public Integer getFinger_print_of_employees() {
        return finger_print_of_employees;
    }

    public void setFinger_print_of_employees(Integer finger_print_of_employees) {
        this.finger_print_of_employees = finger_print_of_employees;
    }

    public Integer getDelete_items() {
        return delete_items;
    }

    public void setDelete_items(Integer delete_items) {
        this.delete_items = delete_items;
    }

    public Integer getReview_logs() {
        return review_logs;
    }

    public void setReview_logs(Integer review_logs) {
        this.review_logs = review_logs;
    }

}
