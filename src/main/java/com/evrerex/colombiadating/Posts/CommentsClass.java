/*
 * Plain data object for one comment document, filled by Firestore's object mapping when the
 * comments paging query reads each snapshot as this class. The mapping matches document field
 * names to the getter and setter names, so comment_date, comment_texts and the rest must be
 * spelled the same way in stored documents.
 */
package com.evrerex.colombiadating.Posts;

import java.util.Date;

public class CommentsClass {

    String comment_user, comment_uid, comment_texts, comment_status, comment_post, comment_uname, comment_uthumb;
    /**
     * A Firestore timestamp field maps onto java.util.Date; the comments list sorts on this field,
     * newest first.
     */
    Date comment_date;

    /**
     * The empty constructor is required by Firestore's mapping, which creates the object first and
     * then fills its fields through the setters.
     */
    public CommentsClass() {

    }


    /**
     * Takes every field at once, in declaration order, with comment_date last after all the string
     * fields.
     */
    public CommentsClass(String comment_user, String comment_uid, String comment_texts, String comment_status, String comment_post, String comment_uname, String comment_uthumb, Date comment_date) {
        this.comment_user = comment_user;
        this.comment_uid = comment_uid;
        this.comment_texts = comment_texts;
        this.comment_status = comment_status;
        this.comment_post = comment_post;
        this.comment_uname = comment_uname;
        this.comment_uthumb = comment_uthumb;
        this.comment_date = comment_date;
    }

    public String getComment_user() {
        return comment_user;
    }

    public void setComment_user(String comment_user) {
        this.comment_user = comment_user;
    }

    public String getComment_uid() {
        return comment_uid;
    }

    public void setComment_uid(String comment_uid) {
        this.comment_uid = comment_uid;
    }

    public String getComment_texts() {
        return comment_texts;
    }

    public void setComment_texts(String comment_texts) {
        this.comment_texts = comment_texts;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    public String getComment_post() {
        return comment_post;
    }

    public void setComment_post(String comment_post) {
        this.comment_post = comment_post;
    }

    public String getComment_uname() {
        return comment_uname;
    }

    public void setComment_uname(String comment_uname) {
        this.comment_uname = comment_uname;
    }

    public String getComment_uthumb() {
        return comment_uthumb;
    }

    public void setComment_uthumb(String comment_uthumb) {
        this.comment_uthumb = comment_uthumb;
    }

    public Date getComment_date() {
        return comment_date;
    }

    public void setComment_date(Date comment_date) {
        this.comment_date = comment_date;
    }
}
