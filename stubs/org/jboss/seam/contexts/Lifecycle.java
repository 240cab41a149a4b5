// Stand-in for Seam 2's Lifecycle: a call gets a new event context, dropped when it ends.
package org.jboss.seam.contexts;

public class Lifecycle {

    public static void beginCall() {
        Contexts.eventContext.set(new Context());
    }

    public static void endCall() {
        Contexts.eventContext.remove();
    }
}
