// Stand-in for Restlet 1.x's Finder: finds the target Resource of a call and hands the call's method to it.
package org.restlet;

import org.restlet.data.Method;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Resource;

public abstract class Finder extends Restlet {

    private final Class<? extends Resource> targetClass;

    public Finder(Context context, Class<? extends Resource> targetClass) {
        super(context);
        this.targetClass = targetClass;
    }

    public Class<? extends Resource> getTargetClass() {
        return targetClass;
    }

    /**
     * The Resource that handles the call, or null when there is none (404).
     */
    public abstract Resource findTarget(Request request, Response response);

    public void handle(Request request, Response response) {
        Resource target = findTarget(request, response);
        Method method = request.getMethod();
        if (target == null) {
            response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
        } else if (Method.GET.equals(method)) {
            target.handleGet();
        } else if (Method.POST.equals(method) && target.allowPost()) {
            target.post(request.getEntity());
        } else if (Method.PUT.equals(method) && target.allowPut()) {
            target.put(request.getEntity());
        } else if (Method.DELETE.equals(method) && target.allowDelete()) {
            target.delete();
        } else {
            // HEAD and OPTIONS also end here with 405, unlike Restlet's Finder, which answers
            // them.
            response.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
        }
    }
}
