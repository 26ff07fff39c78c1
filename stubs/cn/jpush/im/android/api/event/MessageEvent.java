package cn.jpush.im.android.api.event;

/**
 * Stand-in for the JPush IM (chat) SDK: there is no chat server here; a new chat message event,
 * delivered to receivers by JMessageClient.postEvent.
 */
public class MessageEvent {
}
