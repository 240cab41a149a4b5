// Stand-in for Restlet 1.x's Response: the status and content answered to a call.
package org.restlet.data;

import org.restlet.resource.Representation;
import org.restlet.resource.StringRepresentation;

public class Response {

    private Status status = Status.SUCCESS_OK;
    private Representation entity;

    /**
     * Ignores the request, which Restlet's Response keeps for getRequest.
     */
    public Response(Request request) {
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Representation getEntity() {
        return entity;
    }

    public void setEntity(Representation entity) {
        this.entity = entity;
    }

    public void setEntity(String value, MediaType mediaType) {
        setEntity(new StringRepresentation(value, mediaType));
    }
}
