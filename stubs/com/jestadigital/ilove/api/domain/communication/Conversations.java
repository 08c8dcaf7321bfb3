// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.communication;

import com.jestadigital.ilove.api.Pagination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages: the conversations of a user (newest first), or the messages of one thread
 * (newest first; a thread screen reverses them).
 */
public class Conversations implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Message> messages;
    private final Pagination pagination;

    public Conversations(List<Message> messages, Pagination pagination) {
        this.messages = new ArrayList<Message>(messages);
        this.pagination = pagination;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
