/*
 * A plain data holder for one post: when it was made, ids for the post and its author, a team
 * value, text, image, status, a cached author name and thumbnail, and like and reply counts. The
 * public no-arg constructor and the getter/setter pairs named after each field suit
 * reflection-based mappers such as Firestore's, which match properties by name.
 */
package com.evrerex.colombiadating.Posts;

import java.util.Date;

public class PostsClass {
    Date post_date;
    String post_uid;
    String post_user;
    String post_team;
    String post_texts;
    String post_image;
    String post_status;
    String post_uname;
    String post_uthumb;
    /**
     * The counters are primitive longs, so an object built with the empty constructor starts them
     * at 0 rather than null.
     */
    long post_likes;
    long post_reply;

    /**
     * Leaves every reference field null; callers or a mapper fill them through the setters.
     */
    public PostsClass() {
    }

    /**
     * Assigns all eleven fields in declaration order, with no checks; the Date is kept by
     * reference, so later changes to the passed object show here.
     */
    public PostsClass(Date post_date, String post_uid, String post_user, String post_team, String post_texts, String post_image, String post_status, String post_uname, String post_uthumb, long post_likes, long post_reply) {
        this.post_date = post_date;
        this.post_uid = post_uid;
        this.post_user = post_user;
        this.post_team = post_team;
        this.post_texts = post_texts;
        this.post_image = post_image;
        this.post_status = post_status;
        this.post_uname = post_uname;
        this.post_uthumb = post_uthumb;
        this.post_likes = post_likes;
        this.post_reply = post_reply;
    }

    public Date getPost_date() {
        return post_date;
    }

    public void setPost_date(Date post_date) {
        this.post_date = post_date;
    }

    public String getPost_uid() {
        return post_uid;
    }

    public void setPost_uid(String post_uid) {
        this.post_uid = post_uid;
    }

    public String getPost_user() {
        return post_user;
    }

    public void setPost_user(String post_user) {
        this.post_user = post_user;
    }

    public String getPost_team() {
        return post_team;
    }

    public void setPost_team(String post_team) {
        this.post_team = post_team;
    }

    public String getPost_texts() {
        return post_texts;
    }

    public void setPost_texts(String post_texts) {
        this.post_texts = post_texts;
    }

    public String getPost_image() {
        return post_image;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public String getPost_uname() {
        return post_uname;
    }

    public void setPost_uname(String post_uname) {
        this.post_uname = post_uname;
    }

    public String getPost_uthumb() {
        return post_uthumb;
    }

    public void setPost_uthumb(String post_uthumb) {
        this.post_uthumb = post_uthumb;
    }

    public long getPost_likes() {
        return post_likes;
    }

    public void setPost_likes(long post_likes) {
        this.post_likes = post_likes;
    }

    public long getPost_reply() {
        return post_reply;
    }

    public void setPost_reply(long post_reply) {
        this.post_reply = post_reply;
    }
}
