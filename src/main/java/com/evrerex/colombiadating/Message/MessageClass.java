package com.evrerex.colombiadating.Message;

import java.util.Date;

// MODEL OF A CONVERSATION ROW, users/{uid}/chats/{uid}

public class MessageClass {

    String user_message;
    String user_unread;
    String user_name;
    String user_image;
    String user_receiver;
    Date user_datesent;

    public MessageClass() {

    }

    public String getUser_message() {
        return user_message;
    }

    public String getUser_unread() {
        return user_unread;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_receiver() {
        return user_receiver;
    }

    public Date getUser_datesent() {
        return user_datesent;
    }
}
