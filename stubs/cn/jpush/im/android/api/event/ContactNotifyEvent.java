package cn.jpush.im.android.api.event;

/**
 * Stand-in for the JPush IM (chat) SDK: there is no chat server here; a contact event (e.g. a
 * friend request from fromUsername), delivered to receivers by JMessageClient.postEvent.
 */
public class ContactNotifyEvent {
    public enum Type {
        invite_received
    }

    private final Type mType;
    private final String mFromUsername;

    public ContactNotifyEvent(Type type, String fromUsername) {
        mType = type;
        mFromUsername = fromUsername;
    }

    public Type getType() {
        return mType;
    }

    public String getFromUsername() {
        return mFromUsername;
    }
}
