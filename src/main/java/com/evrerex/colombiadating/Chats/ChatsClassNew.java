package com.evrerex.colombiadating.Chats;

import java.util.Date;

// MODEL OF A MESSAGE, users/{uid}/chats/{uid}/messages/{id}

public class ChatsClassNew {

    String chat_message;
    String chat_sender;
    String chat_image;
    String chat_seenchat;
    Date chat_datesent;

    public ChatsClassNew() {

    }

    public String getChat_message() {
        return chat_message;
    }

    public String getChat_sender() {
        return chat_sender;
    }

    public String getChat_image() {
        return chat_image;
    }

    public String getChat_seenchat() {
        return chat_seenchat;
    }

    public Date getChat_datesent() {
        return chat_datesent;
    }
}
