// Stand-in for Restlet 1.x's Context (Restlet 1.x is not served by the registries here): handed from the start to its Restlets.
package org.restlet;

/**
 * Holds nothing here, unlike Restlet's Context, which carries a logger and parameters.
 */
public class Context {
}
