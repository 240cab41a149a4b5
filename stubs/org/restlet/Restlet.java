// Stand-in for Restlet 1.x's Restlet: something that handles a call.
package org.restlet;

import org.restlet.data.Request;
import org.restlet.data.Response;

public abstract class Restlet {

    private final Context context;

    public Restlet(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void handle(Request request, Response response);
}
