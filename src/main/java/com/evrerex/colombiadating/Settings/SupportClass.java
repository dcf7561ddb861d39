/*
 * Plain data holder whose fields mirror the keys SupportActivity writes to a "supports" document.
 * It has a public no-argument constructor and a getter and setter for each field, which is the
 * bean shape Firestore's object mapping relies on. support_date is a Date, and Firestore converts
 * a stored Timestamp to that type when mapping.
 */
package com.evrerex.colombiadating.Settings;

import java.util.Date;

public class SupportClass {

    /**
     * support_info holds the comma-joined checkbox labels, and support_texts holds the user's
     * free-text feedback.
     */
    String support_user,support_name,support_image,support_info,support_texts;
    Date support_date;

    /**
     * The empty constructor lets a mapper create the instance first and fill the fields through
     * the setters.
     */
    public SupportClass() {
    }

    public SupportClass(String support_user, String support_name, String support_image, String support_info, String support_texts, Date support_date) {
        this.support_user = support_user;
        this.support_name = support_name;
        this.support_image = support_image;
        this.support_info = support_info;
        this.support_texts = support_texts;
        this.support_date = support_date;
    }

    public String getSupport_user() {
        return support_user;
    }

    public void setSupport_user(String support_user) {
        this.support_user = support_user;
    }

    public String getSupport_name() {
        return support_name;
    }

    public void setSupport_name(String support_name) {
        this.support_name = support_name;
    }

    public String getSupport_image() {
        return support_image;
    }

    public void setSupport_image(String support_image) {
        this.support_image = support_image;
    }

    public String getSupport_info() {
        return support_info;
    }

    public void setSupport_info(String support_info) {
        this.support_info = support_info;
    }

    public String getSupport_texts() {
        return support_texts;
    }

    public void setSupport_texts(String support_texts) {
        this.support_texts = support_texts;
    }

    public Date getSupport_date() {
        return support_date;
    }

    public void setSupport_date(Date support_date) {
        this.support_date = support_date;
    }
}
