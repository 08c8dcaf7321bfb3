/*
 * Carries one incoming message (id, sender and recipient, text, type and image) together with a
 * consumed flag. redirect marks the event consumed, raises the stored unread-conversation count
 * and rebroadcasts the message inside this app as a C2DM receive intent tagged NEW_MESSAGE with
 * redirect set. Only the id, the sender and the text go into that intent.
 */
package com.ralrevel.dating.feature.communication;

import android.content.Context;
import android.content.Intent;

import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.domain.communication.MessageType;

public class IncomingMessageEvent {

    private final String from;
    private final String to;
    private final String body;
    private final MessageType type;
    private final int id;
    private final ImageUri imageUri;
    /**
     * Starts false; only consume sets it, and nothing sets it back.
     */
    private boolean consumed;

	public IncomingMessageEvent(int id, String from, String to, String message, MessageType type, ImageUri imageUri) {

		this.id		 	= id;
		this.from       = from;
		this.to 	    = to;
		this.body 	    = message;
		this.type		= type;
		this.imageUri   = imageUri;
	}

	public int getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getBody() {
		return body;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public MessageType getType() {
		return type;
	}

	public ImageUri getImageUri() {
		return imageUri;
	}

	public void consume() {
		this.consumed = true;
	}

	public void redirect(Context context) {
		// The event is marked consumed before the broadcast, so isConsumed is already true for
		// anything checking it afterwards.
		consume();

        SharedPreferenceUtils.incrementUnreadConversationCount(context);

		Intent newMessageIntent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Setting the package limits delivery to this app's own receivers.
		newMessageIntent.setPackage(context.getPackageName());
		newMessageIntent.putExtra("tag", "NEW_MESSAGE");
		newMessageIntent.putExtra("redirect", true);
		newMessageIntent.putExtra("message_id", this.getId());
		newMessageIntent.putExtra("sender_permalink", this.getFrom());
		newMessageIntent.putExtra("message_text", this.getBody());

		context.sendBroadcast(newMessageIntent);
	}

	@Override
	public String toString() {

		// The trailing value in brackets is the consumed flag.
		return String.format("IncomingMessageEvent::%s - %s->%s : %s, %s, %s (%s)", getId(), getFrom(), getTo(), getBody(), getType(), getImageUri(), isConsumed());
	}
	
}
