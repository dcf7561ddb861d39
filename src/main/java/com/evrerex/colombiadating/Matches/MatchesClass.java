/*
 * Plain data holder that Firestore fills from each document in a user's matches subcollection when
 * the paging adapter maps results into this type. Each property name must match a document field
 * key, or that property stays null. user_matched is the date the match list is sorted on, newest
 * first.
 */
package com.evrerex.colombiadating.Matches;

import java.util.Date;

public class MatchesClass {

    String  match_by;
    String  match_to;
    String  match_nm;
    String  match_im;
    /**
     * Date properties receive Firestore timestamp values converted to java.util.Date.
     */
    Date  match_on;
    String user_matches;
    Date user_matched;

    /**
     * Firestore's object mapping needs this no-argument constructor to create an instance before
     * filling its properties.
     */
    public MatchesClass() {

    }

    /**
     * Sets all seven properties at once; nothing here checks for nulls.
     */
    public MatchesClass(String match_by, String match_to, String match_nm, String match_im, Date match_on, String user_matches, Date user_matched) {
        this.match_by = match_by;
        this.match_to = match_to;
        this.match_nm = match_nm;
        this.match_im = match_im;
        this.match_on = match_on;
        this.user_matches = user_matches;
        this.user_matched = user_matched;
    }

    public String getMatch_by() {
        return match_by;
    }

    public void setMatch_by(String match_by) {
        this.match_by = match_by;
    }

    public String getMatch_to() {
        return match_to;
    }

    public void setMatch_to(String match_to) {
        this.match_to = match_to;
    }

    public String getMatch_nm() {
        return match_nm;
    }

    public void setMatch_nm(String match_nm) {
        this.match_nm = match_nm;
    }

    public String getMatch_im() {
        return match_im;
    }

    public void setMatch_im(String match_im) {
        this.match_im = match_im;
    }

    public Date getMatch_on() {
        return match_on;
    }

    public void setMatch_on(Date match_on) {
        this.match_on = match_on;
    }

    public String getUser_matches() {
        return user_matches;
    }

    public void setUser_matches(String user_matches) {
        this.user_matches = user_matches;
    }

    public Date getUser_matched() {
        return user_matched;
    }

    public void setUser_matched(Date user_matched) {
        this.user_matched = user_matched;
    }
}
