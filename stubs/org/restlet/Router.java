// Stand-in for Restlet 1.x's Router: hands a call to the first route whose URI template matches the
// whole path, with the template's {names} put into the request's attributes.
package org.restlet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;

public class Router extends Restlet {

    private static final Pattern VARIABLE = Pattern.compile("\\{(\\w+)\\}");
    private final Map<Pattern, Restlet> routes = new LinkedHashMap<Pattern, Restlet>();
    private final Map<Pattern, List<String>> names = new LinkedHashMap<Pattern, List<String>>();

    public Router(Context context) {
        super(context);
    }

    /**
     * Returns nothing, whereas Restlet's attach returns the Route it creates.
     */
    public void attach(String uriPattern, Restlet target) {
        StringBuilder regex = new StringBuilder();
        List<String> variables = new ArrayList<String>();
        Matcher matcher = VARIABLE.matcher(uriPattern);
        int end = 0;
        while (matcher.find()) {
            regex.append(Pattern.quote(uriPattern.substring(end, matcher.start()))).append("([^/]+)");
            variables.add(matcher.group(1));
            end = matcher.end();
        }
        Pattern pattern = Pattern.compile(regex.append(Pattern.quote(uriPattern.substring(end))).toString());
        routes.put(pattern, target);
        names.put(pattern, variables);
    }

    public void handle(Request request, Response response) {
        for (Map.Entry<Pattern, Restlet> route : routes.entrySet()) {
            Matcher matcher = route.getKey().matcher(request.getResourceRef().getPath());
            if (matcher.matches()) {
                List<String> variables = names.get(route.getKey());
                for (int i = 0; i < variables.size(); i++) {
                    request.getAttributes().put(variables.get(i), matcher.group(i + 1));
                }
                route.getValue().handle(request, response);
                return;
            }
        }
        response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
    }
}
