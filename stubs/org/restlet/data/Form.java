// Stand-in for Restlet 1.x's Form: named values in order, from a query string or a form-encoded body.
package org.restlet.data;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.restlet.resource.Representation;

public class Form {

    private final List<String[]> parameters = new ArrayList<String[]>();

    public Form() {
    }

    public Form(String queryString) {
        if (queryString != null) {
            for (String pair : queryString.split("&")) {
                if (pair.length() > 0) {
                    int equals = pair.indexOf('=');
                    add(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? null : decode(pair.substring(equals + 1)));
                }
            }
        }
    }

    public Form(Representation webForm) {
        this(webForm == null ? null : webForm.getText());
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    public void add(String name, String value) {
        parameters.add(new String[] {name, value});
    }

    public String getFirstValue(String name) {
        return getFirstValue(name, false);
    }

    public String getFirstValue(String name, boolean ignoreCase) {
        for (String[] parameter : parameters) {
            if (ignoreCase ? parameter[0].equalsIgnoreCase(name) : parameter[0].equals(name)) {
                return parameter[1];
            }
        }
        return null;
    }

    public Set<String> getNames() {
        Set<String> names = new LinkedHashSet<String>();
        for (String[] parameter : parameters) {
            names.add(parameter[0]);
        }
        return names;
    }
}
