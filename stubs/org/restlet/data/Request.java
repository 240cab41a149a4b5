// Stand-in for Restlet 1.x's Request: method, URI, content and attributes of a call (the HTTP
// headers as a Form under "org.restlet.http.headers").
package org.restlet.data;

import java.util.HashMap;
import java.util.Map;

import org.restlet.resource.Representation;

public class Request {

    private final Method method;
    private final Reference resourceRef;
    private final Representation entity;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public Request(Method method, Reference resourceRef, Representation entity) {
        this.method = method;
        this.resourceRef = resourceRef;
        this.entity = entity;
    }

    public Method getMethod() {
        return method;
    }

    public Reference getResourceRef() {
        return resourceRef;
    }

    public Representation getEntity() {
        return entity;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
