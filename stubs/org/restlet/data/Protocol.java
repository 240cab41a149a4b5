// Stand-in for Restlet 1.x's Protocol: the one protocol the Server stand-in speaks.
package org.restlet.data;

public final class Protocol {

    public static final Protocol HTTP = new Protocol();

    private Protocol() {
    }
}
