/*
 * Keeps one process-wide table from exception classes to messages and finds the message for a
 * thrown exception. init reads class-name and message pairs from a resource array, then sets the
 * default, which is also stored under Exception so that it catches whatever no narrower entry
 * matches. The table is sorted subclass-first, so the lookup's first matching entry is the most
 * specific one. Until a default is set, a null or unmatched exception gets null.
 */
package com.alravik.android.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ExceptionMessageMap {

    /**
     * Sorted by ClassHierarchyComparator, so iterating the entries reaches each class before any
     * of its superclasses.
     */
    private static TreeMap<Class<? extends Exception>, String> exceptionResourceMap = new TreeMap<>(new ClassHierarchyComparator());
    private static String defaultMessage;

    public static void init(Context context, int arrayResource, int defaultResource) {
        Resources res = context.getResources();
        TypedArray theArray = res.obtainTypedArray(arrayResource);

        // Resources should always be mapped in pairs: class name, then message
        for (int i = 0; i < theArray.length(); i += 2) {
            // Even indices hold fully qualified class names, and each odd index holds the message
            // for the name before it.
            String classPath = theArray.getString(i);
            String value = theArray.getString(i + 1);
            try {
                Class<Exception> exceptionClass = Exception.class;
                Class<?> exceptionCreated = Class.forName(classPath);
                // Names that load a class not extending Exception are skipped silently, as are
                // names that fail to load below.
                if (exceptionClass.isAssignableFrom(exceptionCreated)) {
                    addExceptionMessageMapping((Class<? extends Exception>) exceptionCreated, value);
                }

            } catch (ClassNotFoundException e) {
                continue;
            }
        }

        // Recycle the array
        theArray.recycle();

        // Set the default
        setDefaultExceptionMessage(context.getString(defaultResource));
    }

    public static void addExceptionMessageMapping(Class<? extends Exception> clazz, String errorMessage) {
        exceptionResourceMap.put(clazz, errorMessage);
    }

    public static void setDefaultExceptionMessage(String defMessage) {
        defaultMessage = defMessage;
        // Registering Exception itself makes it the catch-all entry, which the comparator sorts
        // after every mapped subclass.
        exceptionResourceMap.put(Exception.class, defaultMessage);
    }

    public static String getErrorMessageWithException(Exception e) {
        String errorMessage = defaultMessage;
        if (e != null) {
            for (Map.Entry<Class<? extends Exception>, String> entry : exceptionResourceMap.entrySet()) {
                // With entries for FileNotFoundException, IOException and Exception, a
                // FileNotFoundException stops at the first entry, while an EOFException passes it
                // and matches IOException.
                if (entry.getKey().isAssignableFrom(e.getClass())) {
                    errorMessage = entry.getValue();
                    break;
                }
            }
        }
        return errorMessage;
    }

    /**
     * Orders subclasses before their superclasses, so the most specific mapping is found first.
     */
    private static class ClassHierarchyComparator implements Comparator<Class<? extends Exception>>, Serializable {
        private static final long serialVersionUID = -1595838575316591461L;

        @Override
        public int compare(Class<? extends Exception> o1, Class<? extends Exception> o2) {
            if (o1.equals(o2)) {
                return 0;
            } else if (o1.isAssignableFrom(o2)) {
                // A superclass compares greater, so it sorts after its subclass:
                // compare(IOException, FileNotFoundException) returns 1.
                return 1;
            }
            return -1;
        }

    }
}
