package com.github.galdenex.library.inner.base;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an annotation's element values once, by reflection, so subclasses can take them by name.
 * When that fails, hackSuccess() is false and subclasses read the annotation directly.
 */
public abstract class Ann<T extends Annotation> {

    private Map<String, Object> mElements;

    protected Ann(T rawAnnotation) {
        Map<String, Object> elements = new HashMap<>();
        try {
            for (Method method : rawAnnotation.annotationType().getDeclaredMethods()) {
                elements.put(method.getName(), method.invoke(rawAnnotation));
            }
            mElements = elements;
        } catch (IllegalAccessException | InvocationTargetException e) {
            mElements = null;
        }
    }

    protected boolean hackSuccess() {
        return mElements != null;
    }

    protected Object getElement(String name) {
        return mElements.get(name);
    }

    protected void cleanup() {
        mElements = null;
    }
}
