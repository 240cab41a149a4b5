// Stand-in for Seam 2's ScopeType (Seam 2 is not served by the registries here): only the scope this program uses.
package org.jboss.seam;

public enum ScopeType {
    EVENT
}
