// Stand-in for Restlet 1.x's Method: an HTTP method.
package org.restlet.data;

public final class Method {

    public static final Method GET = new Method("GET");
    public static final Method POST = new Method("POST");
    public static final Method PUT = new Method("PUT");
    public static final Method DELETE = new Method("DELETE");

    private final String name;

    private Method(String name) {
        this.name = name;
    }

    /**
     * Always a new Method, unlike Restlet's shared constants: compare with equals.
     */
    public static Method valueOf(String name) {
        return new Method(name);
    }

    public boolean equals(Object o) {
        return (o instanceof Method) && name.equals(((Method) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
