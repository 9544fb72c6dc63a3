package com.funhouses.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the React Native host (the app shell and its JS engine), which needs React Native's
 * native library: its CatalystInstance runs work for its queue threads at once and keeps each event
 * sent to JS through RCTEventEmitter.receiveEvent in events as {view id, event name, event}; props
 * reach a view as the host's UIManager hands them over.
 */
public class HostStandIn implements InvocationHandler {

    public final List<Object[]> events = new ArrayList<>();

    public ReactApplicationContext newContext(Context base) {
        ReactApplicationContext context = new ReactApplicationContext(base);
        context.initializeWithInstance(proxy(CatalystInstance.class));
        return context;
    }

    public static <V extends View> void setProps(ViewManager<V, ?> manager, V view, Object... namesAndValues) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(namesAndValues)));
    }

    /** JS's value for a place, with the zoom that a region or a move takes. */
    public static JavaOnlyMap place(double latitude, double longitude, Object... more) {
        JavaOnlyMap place = JavaOnlyMap.of("latitude", latitude, "longitude", longitude, "zoom", 12.0);
        place.merge(JavaOnlyMap.of(more));
        return place;
    }

    /**
     * Runs the main looper's work, animations included, while the map's clustering threads do
     * theirs, until nothing has reached the main looper for 20 rounds.
     */
    public static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 20; ) {
            Thread.sleep(20);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        switch (method.getName()) {
            case "getReactQueueConfiguration":
                return proxy(ReactQueueConfiguration.class);
            case "getUIQueueThread":
            case "getNativeModulesQueueThread":
            case "getJSQueueThread":
                return proxy(MessageQueueThread.class);
            case "getJSModule":
                return proxy((Class<?>) args[0]);
            case "receiveEvent":
                events.add(args);
                return null;
            case "runOnQueue":
                ((Runnable) args[0]).run();
                return true;
            case "isOnThread":
                return true;
            default:
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return method.getReturnType() == boolean.class ? false : null;
        }
    }
}
