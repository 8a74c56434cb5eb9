/*
 * Keeps listeners in per-command lists in registration order. Lookups walk a list from the newest
 * entry back. invokeListener calls the newest non-null InvokeListener and returns its value.
 * dispatch calls InvokeListener<Boolean> entries newest first until one returns false. Every
 * method is private, and the map is created on the first add.
 */
package com.pritatec.sdk;

import com.pritatec.base.callback.DispatchListener;
import com.pritatec.base.callback.InvokeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 内部注册并持有监听器,根据监听器类型执行回调等
 */
public final class ListenerRegistry {
    /**
     * Null until the first addListener; readers check for null before use.
     */
    private Map<String, List<Object>> listeners;

    /**
     * Returns the most recently added non-null entry for the type, or null when there is none; the
     * cast is unchecked.
     */
    private <T> T getListener(String type) {
        T result = null;
        if (listeners != null &&
                listeners.containsKey(type)) {
            List<Object> listener = listeners.get(type);
            int count = listener.size() - 1;
            while (count >= 0 && result == null) {
                result = (T) listener.get(count);
                --count;
            }
        }
        return result;
    }

    private void addListener(String type, DispatchListener listener) {
        addListener(type, (Object) listener);
    }

    private void addListener(String type, InvokeListener listener) {
        addListener(type, (Object) listener);
    }

    /**
     * Duplicates are kept, so adding one listener twice makes it run twice in dispatch.
     */
    private void addListener(String type, Object listener) {
        if (listeners == null) listeners = new HashMap<>();
        if (listeners.containsKey(type) == false) {
            List<Object> ls = new ArrayList<>();
            listeners.put(type, ls);
        }
        List<Object> result = listeners.get(type);
        result.add(listener);
    }

    private void checkListeners(String cmd, Object... parameters) {
        if (listeners != null && this.listeners.containsKey(cmd)) {
            Iterator<Object> iterator = this.listeners.get(cmd).iterator();
            while (iterator.hasNext()) {
                DispatchListener.class.isInstance(iterator.next());
            }
        }
    }

    /**
     * 执行指定命令最后注册的非空监听器,返回其T类型的结果,其他监听器将会被忽略.
     * 此方法调用的监听器类型为InvokeListener.
     *
     * @param cmd        命令字
     * @param parameters 监听器回调参数
     * @param <T>        结果类型
     * @return 返回T类型的结果,当未找到监听器时返回为null
     */
    private <T> T invokeListener(String cmd, Object... parameters) {
        Object result = null;
        if (this.listeners != null && this.listeners.containsKey(cmd)) {
            List<Object> dispatchList = this.listeners.get(cmd);
            int count = dispatchList.size() - 1;
            while (count >= 0 && result == null) {
                result = dispatchList.get(count);
                --count;
            }
        }
        // An entry that is not an InvokeListener throws ClassCastException here.
        InvokeListener invoke = (InvokeListener) result;
        T invokeResult = null;
        if (invoke != null) {
            invokeResult = (T) invoke.invoke();
        }
        return invokeResult;
    }

    private void removeListener(String type, DispatchListener listener) {
        removeListener(type, (Object) listener);
    }

    private void removeListener(String type, InvokeListener listener) {
        removeListener(type, (Object) listener);
    }

    /**
     * Removes only the first equal entry; an emptied list stays in the map.
     */
    private void removeListener(String type, Object listener) {
        if (listeners != null && listeners.containsKey(type)) {
            List<Object> listeners = this.listeners.get(type);
            listeners.remove(listener);
        }
    }

    /**
     * Example: with entries [a, b, c], where c returns true and b returns false, c and then b run
     * and a is skipped. A null entry throws NullPointerException.
     */
    private void dispatch(String cmd, Object... parameters) {
        if (listeners != null && listeners.containsKey(cmd)) {
            List<Object> dispatchList = listeners.get(cmd);
            int count = dispatchList.size() - 1;
            while (count >= 0) {
                InvokeListener<Boolean> executer = (InvokeListener<Boolean>)
                        dispatchList.get(count);
                if (executer.invoke()) {
                    count--;
                } else break;
            }
        }
    }

}
