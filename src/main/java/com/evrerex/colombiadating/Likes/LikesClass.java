/*
 * Data holder that Firestore fills from each document in a user's likes subcollection. The empty
 * constructor and the getter and setter pairs let the SDK map document keys onto fields by name.
 * The activity's paging query sorts on user_liked.
 */
package com.evrerex.colombiadating.Likes;

import java.util.Date;

public class LikesClass {

    /**
     * Field names must match the document keys exactly, because Firestore maps by name through the
     * getters and setters.
     */
    String likes_by;
    String likes_to;
    String likes_nm;
    String likes_im;
    Date likes_on;

    String user_likes;
    /**
     * The paging query orders on this timestamp, so a document without it is not listed.
     */
    Date user_liked;

    /**
     * Needed for Firestore mapping, which creates the object first and then fills it through the
     * setters; without it the paging adapter cannot build items.
     */
    public LikesClass() {

    }

    /**
     * Sets all seven fields at once; Firestore does not use it when reading documents.
     */
    public LikesClass(String likes_by, String likes_to, String likes_nm, String likes_im, Date likes_on, String user_likes, Date user_liked) {
        this.likes_by = likes_by;
        this.likes_to = likes_to;
        this.likes_nm = likes_nm;
        this.likes_im = likes_im;
        this.likes_on = likes_on;

        this.user_likes = user_likes;
        this.user_liked = user_liked;

    }

    public String getLikes_by() {
        return likes_by;
    }

    public void setLikes_by(String likes_by) {
        this.likes_by = likes_by;
    }

    public String getLikes_to() {
        return likes_to;
    }

    public void setLikes_to(String likes_to) {
        this.likes_to = likes_to;
    }

    public String getLikes_nm() {
        return likes_nm;
    }

    public void setLikes_nm(String likes_nm) {
        this.likes_nm = likes_nm;
    }

    public String getLikes_im() {
        return likes_im;
    }

    public void setLikes_im(String likes_im) {
        this.likes_im = likes_im;
    }

    public Date getLikes_on() {
        return likes_on;
    }

    public void setLikes_on(Date likes_on) {
        this.likes_on = likes_on;
    }

    public String getUser_likes() {
        return user_likes;
    }

    public void setUser_likes(String user_likes) {
        this.user_likes = user_likes;
    }

    public Date getUser_liked() {
        return user_liked;
    }

    public void setUser_liked(Date user_liked) {
        this.user_liked = user_liked;
    }
}
