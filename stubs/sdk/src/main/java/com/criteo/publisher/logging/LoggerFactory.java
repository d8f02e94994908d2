// Stand-in for Criteo's logging.LoggerFactory: hands out a logger per class.
package com.criteo.publisher.logging;

public class LoggerFactory {
    public static g getLogger(Class<?> klass) {
        return new g(klass.getSimpleName());
    }
}
