/*
 * Holds one user document for reading. Firestore's toObject builds it through the empty
 * constructor and maps keys by the getter names, and with no setters, other code only reads the
 * values.
 */
package com.evrerex.colombiadating.Users;

import java.util.Date;

// MODEL OF A USER, users/{uid}

public class UsersClass {

    /**
     * Keys map by getter name, e.g. getUser_uid reads the key user_uid, so renaming a getter
     * changes which key is read.
     */
    String user_uid;
    String user_name;
    String user_image;
    String user_cover;
    String user_city;
    /**
     * Kept as a string, not a number.
     */
    String user_birthage;
    String user_about;
    String user_gender;
    String user_status;
    String share_location;
    String share_birthage;
    /**
     * Filled from a Firestore timestamp.
     */
    Date user_joined;

    /**
     * Required by toObject to create the object before filling it.
     */
    public UsersClass() {

    }

    public String getUser_uid() {
        return user_uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_cover() {
        return user_cover;
    }

    public String getUser_city() {
        return user_city;
    }

    public String getUser_birthage() {
        return user_birthage;
    }

    public String getUser_about() {
        return user_about;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getShare_location() {
        return share_location;
    }

    public String getShare_birthage() {
        return share_birthage;
    }

    public Date getUser_joined() {
        return user_joined;
    }
}
