/*
 * Holds one stored report, with fields named after the keys ReportActivity writes to Firestore, so
 * a fetched document can be mapped onto it. The no-argument constructor and the get/set pairs
 * follow the pattern Firestore's object mapping uses, and the full constructor fills every field
 * at once.
 */
package com.evrerex.colombiadating.Settings;

import java.util.Date;

public class ReportClass {

    String report_texts;
    String report_image;
    String report_cols;
    String report_docs;
    /**
     * Uid of the user who sent the report.
     */
    String report_from;
    String report_user;
    /**
     * Reasons the reporter chose, joined with ", ".
     */
    String report_info;
    /**
     * Written as a Firestore Timestamp; Firestore's mapping reads it into this Date field.
     */
    Date report_date;

    /**
     * Required by Firestore's object mapping, which creates the object empty and then fills it
     * through the setters.
     */
    public ReportClass() {
    }

    public ReportClass(String report_texts, String report_image, String report_cols, String report_docs, String report_from, String report_user, String report_info, Date report_date) {
        this.report_texts = report_texts;
        this.report_image = report_image;
        this.report_cols = report_cols;
        this.report_docs = report_docs;
        this.report_from = report_from;
        this.report_user = report_user;
        this.report_info = report_info;
        this.report_date = report_date;
    }

    public String getReport_texts() {
        return report_texts;
    }

    public void setReport_texts(String report_texts) {
        this.report_texts = report_texts;
    }

    public String getReport_image() {
        return report_image;
    }

    public void setReport_image(String report_image) {
        this.report_image = report_image;
    }

    public String getReport_cols() {
        return report_cols;
    }

    public void setReport_cols(String report_cols) {
        this.report_cols = report_cols;
    }

    public String getReport_docs() {
        return report_docs;
    }

    public void setReport_docs(String report_docs) {
        this.report_docs = report_docs;
    }

    public String getReport_from() {
        return report_from;
    }

    public void setReport_from(String report_from) {
        this.report_from = report_from;
    }

    public String getReport_user() {
        return report_user;
    }

    public void setReport_user(String report_user) {
        this.report_user = report_user;
    }

    public String getReport_info() {
        return report_info;
    }

    public void setReport_info(String report_info) {
        this.report_info = report_info;
    }

    public Date getReport_date() {
        return report_date;
    }

    public void setReport_date(Date report_date) {
        this.report_date = report_date;
    }
}
