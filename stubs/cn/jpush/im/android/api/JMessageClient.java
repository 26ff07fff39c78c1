package cn.jpush.im.android.api;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JPush IM (chat) SDK client: there is no chat server here. It keeps the
 * registered event receivers; postEvent hands an event to each receiver's public onEvent method
 * taking that event's type (tests deliver events this way), and posts it on the app's EventBus too
 * (screens subscribed there, e.g. ProfileFragment3, get the same events).
 */
public class JMessageClient {
    private static final List<Object> sReceivers = new ArrayList<>();

    public static synchronized void registerEventReceiver(Object receiver) {
        if (!sReceivers.contains(receiver)) {
            sReceivers.add(receiver);
        }
    }

    public static synchronized void unRegisterEventReceiver(Object receiver) {
        sReceivers.remove(receiver);
    }

    public static void postEvent(Object event) {
        List<Object> receivers;
        synchronized (JMessageClient.class) {
            receivers = new ArrayList<>(sReceivers);
        }
        for (Object receiver : receivers) {
            for (Method m : receiver.getClass().getMethods()) {
                if (m.getName().equals("onEvent") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.setAccessible(true);
                        m.invoke(receiver, event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        EventBus.getDefault().post(event);
    }
}
