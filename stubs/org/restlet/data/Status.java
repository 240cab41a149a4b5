// Stand-in for Restlet 1.x's Status: the status codes this program answers with.
package org.restlet.data;

/**
 * Has no equals, unlike Restlet's code-based one, so compare codes.
 */
public final class Status {

    public static final Status SUCCESS_OK = new Status(200);
    public static final Status CLIENT_ERROR_BAD_REQUEST = new Status(400);
    public static final Status CLIENT_ERROR_FORBIDDEN = new Status(403);
    public static final Status CLIENT_ERROR_NOT_FOUND = new Status(404);
    public static final Status CLIENT_ERROR_METHOD_NOT_ALLOWED = new Status(405);
    public static final Status SERVER_ERROR_INTERNAL = new Status(500);

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
