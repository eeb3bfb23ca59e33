package net.evdetix.j2cs.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values keyed by exact class. Callers walk the class hierarchy themselves.
 */
public class ClassMap<V> {
    private Map<Class, V> map = new HashMap<Class, V>();

    public V get(Class c) {
        return map.get(c);
    }

    public V put(Class c, V value) {
        return map.put(c, value);
    }
}
