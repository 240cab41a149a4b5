// Stand-in for Restlet 1.x's MediaType: the media types this program renders.
package org.restlet.data;

public final class MediaType {

    public static final MediaType APPLICATION_JSON = new MediaType("application/json");
    public static final MediaType APPLICATION_XML = new MediaType("application/xml");
    public static final MediaType TEXT_HTML = new MediaType("text/html");

    private final String name;

    /**
     * No equals here, so only the same instance matches; Restlet compares names.
     */
    public MediaType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
