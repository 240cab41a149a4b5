// Stand-in for Restlet 1.x's Representation: the content of a request or response.
package org.restlet.resource;

import org.restlet.data.MediaType;

public abstract class Representation {

    private final MediaType mediaType;

    public Representation(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Throws no IOException here, unlike Restlet's.
     */
    public abstract String getText();
}
