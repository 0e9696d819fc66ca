/*
 * Fills only @ViewInject fields, unlike xUtils' ViewUtils, which also binds its event annotations,
 * such as @OnClick, and its resource ones.
 */
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Stand-in for xUtils' ViewUtils: sets an activity's @ViewInject fields to its views. */
public class ViewUtils {

    /**
     * Sets every non-static @ViewInject field of the activity's class and its superclasses,
     * private ones included, to activity.findViewById(id) (null when the layout lacks the id).
     */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object view = activity.findViewById(inject.value());
                if (view != null && !field.getType().isInstance(view)) {
                    throw new IllegalStateException(c.getName() + "." + field.getName() + " is a "
                            + field.getType().getName() + " but the view is a " + view.getClass().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
