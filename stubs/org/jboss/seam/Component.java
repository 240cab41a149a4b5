// Stand-in for Seam 2's Component: creates event-scoped components and fills their @In fields.
package org.jboss.seam;

import java.lang.reflect.Field;

import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.contexts.Context;
import org.jboss.seam.contexts.Contexts;

public class Component {

    /**
     * The @Name component of this class from the event context, created, stored there and
     * injected when the context has none yet.
     */
    public static Object getInstance(Class<?> clazz) {
        // Always the event context, whatever @Scope says; Seam uses the component's declared
        // scope.
        Context context = Contexts.getEventContext();
        String name = clazz.getAnnotation(Name.class).value();
        Object instance = context.get(name);
        if (instance == null) {
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
                context.set(name, instance);
                for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
                    for (Field field : type.getDeclaredFields()) {
                        In in = field.getAnnotation(In.class);
                        if (in != null) {
                            Object value = context.get(field.getName());
                            if ((value == null) && in.create() && field.getType().isAnnotationPresent(Name.class)) {
                                value = getInstance(field.getType());
                            }
                            field.setAccessible(true);
                            field.set(instance, value);
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create component " + name, e);
            }
        }
        return instance;
    }
}
