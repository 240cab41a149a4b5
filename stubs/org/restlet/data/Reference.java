// Stand-in for Restlet 1.x's Reference: a request's URI, its path and its query.
package org.restlet.data;

import java.net.URI;

public class Reference {

    private final URI uri;

    public Reference(String uri) {
        // URI.create throws on malformed text; Restlet's Reference does not.
        this.uri = URI.create(uri);
    }

    public String getPath() {
        return uri.getPath();
    }

    public Form getQueryAsForm() {
        return new Form(uri.getRawQuery());
    }
}
