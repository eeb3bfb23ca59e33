/*
 * Collects a class together with all its superclasses and interfaces.
 */
package net.evdetix.j2cs.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClassUtils {
    /**
     * Walks the types breadth-first: the result starts with clazz, then its direct superclass and
     * interfaces, and so on, and the visited set drops types reached twice. Interfaces have no
     * superclass, so for an interface Object appears only if forceObject adds it, at the end.
     */
    public static Set<Class> getHierarchy(Class clazz, boolean forceObject) {
        LinkedHashSet<Class> visited = new LinkedHashSet<>();
        List<Class> queue = new ArrayList<>();
        queue.add(clazz);
        while (!queue.isEmpty()) {
            Class c = queue.remove(0);
            if (!visited.contains(c)) {
                visited.add(c);
                Class superclass = c.getSuperclass();
                if (superclass != null) {
                    queue.add(superclass);
                }
                for (Class i : c.getInterfaces()) {
                    queue.add(i);
                }
            }
        }
        if (forceObject && !visited.contains(Object.class)) {
            visited.add(Object.class);
        }
        return visited;
    }


}
