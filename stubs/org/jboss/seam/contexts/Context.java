// Stand-in for Seam 2's Context: the named variables of one context.
package org.jboss.seam.contexts;

import java.util.HashMap;
import java.util.Map;

public class Context {

    private final Map<String, Object> variables = new HashMap<String, Object>();

    public Object get(String name) {
        return variables.get(name);
    }

    public void set(String name, Object value) {
        variables.put(name, value);
    }
}
