/*
 * Runs the whole HTTP application once per class on a free local port, backed by a named in-memory
 * H2 database. The tests drive it with form-encoded requests and parse the JSON, XML or HTML that
 * comes back. All tests share one server and one database, so each test creates its own uniquely
 * named data. The status of the most recent response is kept in a field for the assertions after
 * each call.
 */
package com.calberel.attribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.restlet.Server;

public class PeachApplicationTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the database alive between connections, so the rows inserted over
     * plain JDBC are the ones the server reads.
     */
    private static final String DATABASE = "jdbc:h2:mem:http;DB_CLOSE_DELAY=-1";
    private static final String GROUPS = "/demoEnvironm/attributeGroupDefinitions";
    private static Server server;
    private static String base;
    private int status;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        // Binding to port 0 makes the system choose a free port; the socket is closed again before
        // the server binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The property is set before PeachApplication.start, so the server uses this database.
        System.setProperty("peach.db.url", DATABASE);
        server = PeachApplication.start(port);
        base = "http://localhost:" + port + "/environments";
    }

    @AfterClass
    public static void stop() {
        server.stop();
        System.clearProperty("peach.db.url");
    }

    private String call(String method, String path, String accept, String form) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form))
                .header("Accept", accept)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        // Each call overwrites the status, so an assertion must come right after the request it
        // checks.
        status = response.statusCode();
        return response.body();
    }

    private JSONObject json(String method, String path, String form) throws Exception {
        String body = call(method, path, "application/json", form);
        // An empty body yields null rather than a parse error, for calls whose result only matters
        // through the status.
        return body.isEmpty() ? null : new JSONObject(body);
    }

    private String create(String path, String form, String field) throws Exception {
        // A created object comes back wrapped under a field named after its kind, and only its uid
        // is needed to build the next path.
        return json("POST", path, form).getJSONObject(field).getString("uid");
    }

    @Test
    public void listsGroupDefinitionsAPageAtATime() throws Exception {
        try (Connection connection = DriverManager.getConnection(DATABASE)) {
            // This environment is given one item per page, so two definitions span two pages.
            connection.createStatement().executeUpdate("INSERT INTO ENVIRONMENT (ID, UID, NAME, ITEMS_PER_PAGE) VALUES (100, 'pagedEnviron', 'Paged', 1)");
        }
        create("/pagedEnviron/attributeGroupDefinitions", "name=B", "attributeGroupDefinition");
        create("/pagedEnviron/attributeGroupDefinitions", "name=A", "attributeGroupDefinition");
        // The definitions are sorted by name, A then B, so page 2 holds B, with 2 items in total
        // and 1 found.
        JSONObject page = json("GET", "/pagedEnviron/attributeGroupDefinitions?page=2", null);
        assertEquals("B", page.getJSONArray("attributeGroupDefinitions").getJSONObject(0).getString("name"));
        assertEquals(2, page.getJSONObject("pager").getInt("items"));
        assertEquals(2, page.getJSONObject("pager").getInt("currentPage"));
        assertEquals(1, page.getJSONObject("pager").getInt("itemsFound"));
        json("GET", "/unknownEnvir/attributeGroupDefinitions", null);
        assertEquals(404, status);
    }

    @Test
    public void createsViewsModifiesAndDeletesAGroupDefinition() throws Exception {
        // Creating a definition without a name is refused with 400.
        json("POST", GROUPS, "keys=a");
        assertEquals(400, status);
        String group = GROUPS + "/" + create(GROUPS, "name=Sizes", "attributeGroupDefinition");
        assertEquals("Sizes", json("GET", group, null).getJSONObject("attributeGroupDefinition").getString("name"));

        JSONObject modified = json("PUT", group, "name=Lengths&keys=width,height&valueType=INTEGER&widgetType=SELECT")
                .getJSONObject("attributeGroupDefinition");
        assertEquals("Lengths", modified.getString("name"));
        assertEquals("width,height", modified.getString("keys"));
        assertEquals("SELECT", modified.getString("widgetType"));
        // An unknown value type on a group definition is ignored, and INTEGER stays in place.
        json("PUT", group, "valueType=COLOUR");
        assertEquals("INTEGER", json("GET", group, null).getJSONObject("attributeGroupDefinition").getString("valueType"));

        // An individual definition accepts GET, PUT and DELETE but not POST, so POST answers 405.
        json("POST", group, "name=Other");
        assertEquals(405, status);
        json("DELETE", group, null);
        assertEquals(200, status);
        json("GET", group, null);
        assertEquals(404, status);
        // Deleting an unknown uid answers 404, not 200.
        json("DELETE", GROUPS + "/unknownGroup", null);
        assertEquals(404, status);
    }

    @Test
    public void createsListsViewsModifiesAndDeletesAnAttributeDefinition() throws Exception {
        String definitions = GROUPS + "/" + create(GROUPS, "name=Colours&keys=red,blue", "attributeGroupDefinition") + "/attributeDefinitions";
        // Creating an attribute definition without a key is refused with 400.
        json("POST", definitions, "label=Red");
        assertEquals(400, status);
        create(definitions, "key=red", "attributeDefinition");
        String definition = definitions + "/" + create(definitions, "key=blue", "attributeDefinition");
        JSONObject list = json("GET", definitions, null);
        // The list is sorted by key, so blue comes before red although it was created second.
        assertEquals("blue", list.getJSONArray("attributeDefinitions").getJSONObject(0).getString("key"));
        assertEquals(2, list.getJSONObject("pager").getInt("items"));

        JSONObject modified = json("PUT", definition, "label=Blue&value=7&mandatory=true&valueType=INTEGER").getJSONObject("attributeDefinition");
        assertEquals("Blue", modified.getString("label"));
        assertTrue(modified.getBoolean("mandatory"));
        assertEquals("INTEGER", json("GET", definition, null).getJSONObject("attributeDefinition").getString("resolvedValueType"));
        // On an attribute definition, an unknown value type clears the type instead of leaving it
        // unchanged; with neither the definition nor its group definition typed, the resolved type
        // is TEXT.
        json("PUT", definition, "valueType=COLOUR");
        JSONObject cleared = json("GET", definition, null).getJSONObject("attributeDefinition");
        assertFalse(cleared.has("valueType"));
        assertEquals("TEXT", cleared.getString("resolvedValueType"));

        json("DELETE", definition, null);
        assertEquals(200, status);
        json("GET", definition, null);
        assertEquals(404, status);
        // Only the red definition is left in the list.
        assertEquals(1, json("GET", definitions, null).getJSONArray("attributeDefinitions").length());
    }

    @Test
    public void rendersXmlAndHtml() throws Exception {
        String group = GROUPS + "/" + create(GROUPS, "name=Shapes&keys=round", "attributeGroupDefinition");
        create(group + "/attributeDefinitions", "key=round", "attributeDefinition");
        // The Accept header selects the representation; the XML carries the attribute definition's
        // key and the pager's Items element.
        String xml = call("GET", group + "/attributeDefinitions", "application/xml", null);
        assertTrue(xml, xml.contains("<Key>round</Key>") && xml.contains("<Items>1</Items>"));
        // With HTML preferred over XML, the group definition renders as a page headed by its name.
        String html = call("GET", group, "text/html,application/xml;q=0.9", null);
        assertTrue(html, html.contains("<h1>Shapes</h1>"));
    }

    @Test
    public void refusesAnActionTheCallerLacks() throws Exception {
        // Only the view action is granted, so creating (POST) and listing (GET on the collection)
        // both answer 403, because listing needs its own action.
        System.setProperty("peach.actions", PeachConstants.ATTRIBUTE_GROUP_DEFINITION_VIEW);
        try {
            json("POST", GROUPS, "name=Refused");
            assertEquals(403, status);
            json("GET", GROUPS, null);
            assertEquals(403, status);
        } finally {
            // The property is cleared in finally, so the other tests run with every action even if
            // an assertion fails, and the list then answers 200 again.
            System.clearProperty("peach.actions");
        }
        json("GET", GROUPS, null);
        assertEquals(200, status);
    }
}
