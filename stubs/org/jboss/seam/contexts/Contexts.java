// Stand-in for Seam 2's Contexts: the event context of the current call, one per thread.
package org.jboss.seam.contexts;

public class Contexts {

    static final ThreadLocal<Context> eventContext = new ThreadLocal<Context>();

    public static Context getEventContext() {
        return eventContext.get();
    }
}
