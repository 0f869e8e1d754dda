/*
 * Stand-in for FML's EventBus: post calls every registered SubscribeEvent method whose parameter
 * takes the event.
 */
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final List listeners = new CopyOnWriteArrayList();

    public void register(Object target) {
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].isAnnotationPresent(SubscribeEvent.class)) {
                methods[i].setAccessible(true);
                listeners.add(new Object[] {target, methods[i]});
            }
        }
    }

    public void unregister(Object target) {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            Object[] listener = (Object[])iter.next();
            if (listener[0] == target)
                listeners.remove(listener);
        }
    }

    public boolean post(Object event) {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            Object[] listener = (Object[])iter.next();
            Method method = (Method)listener[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(listener[0], event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
        // This stub always returns false. FML's bus returns true when a cancelable event was
        // canceled.
        return false;
    }
}
