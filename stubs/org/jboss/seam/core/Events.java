// Stand-in for Seam 2's Events: no component of this program observes an event, so raising one logs it.
package org.jboss.seam.core;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class Events {

    private static final Logger log = Logger.getLogger(Events.class);
    private static final Events instance = new Events();

    public static Events instance() {
        return instance;
    }

    /**
     * Only logs the event, unlike Seam, which calls its observers.
     */
    public void raiseEvent(String type, Object... parameters) {
        log.info("raiseEvent() " + type + " " + Arrays.toString(parameters));
    }
}
