// Stand-in for Restlet 1.x's Resource: the base of a resource that handles the calls to one URI.
package org.restlet.resource;

import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;

public class Resource {

    private Context context;
    private Request request;
    private Response response;

    public Resource() {
    }

    public Resource(Context context, Request request, Response response) {
        init(context, request, response);
    }

    public void init(Context context, Request request, Response response) {
        this.context = context;
        this.request = request;
        this.response = response;
    }

    public Context getContext() {
        return context;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Does nothing here, whereas Restlet's handleGet puts the preferred variant's representation
     * into the response.
     */
    public void handleGet() {
    }

    public boolean allowPost() {
        return false;
    }

    public boolean allowPut() {
        return false;
    }

    public boolean allowDelete() {
        return false;
    }

    public void post(Representation entity) {
    }

    public void put(Representation entity) {
    }

    public void delete() {
    }
}
