/*
 * Base for the Restlet resources. Subclasses supply a template path and values, a JSON object and
 * a DOM element, and handleGet picks one of these by the Accept header. The class also offers
 * status helpers, form and method checks, and a page number read from the query string for
 * building a Pager.
 */
package com.calberel.utils;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import freemarker.core.HTMLOutputFormat;
import freemarker.template.Configuration;

import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.Context;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of the REST resources: GET renders the resource as JSON, XML or an HTML page, by what the
 * client accepts.
 */
public abstract class BaseResource extends Resource {

    /**
     * One FreeMarker configuration shared by all resources and set up once in the static block:
     * templates load from the classpath root as UTF-8, and the HTML output format escapes
     * interpolated values.
     */
    private static final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

    static {
        configuration.setClassForTemplateLoading(BaseResource.class, "/");
        configuration.setDefaultEncoding("UTF-8");
        configuration.setOutputFormat(HTMLOutputFormat.INSTANCE);
    }

    private int page = 1;

    public BaseResource() {
        super();
    }

    public BaseResource(Context context, Request request, Response response) {
        super(context, request, response);
    }

    /**
     * False when the request addresses something that does not exist; it is then answered 404.
     */
    public boolean isValid() {
        return true;
    }

    public abstract String getTemplatePath();

    public Map<String, Object> getTemplateValues() {
        return new HashMap<String, Object>();
    }

    public abstract JSONObject getJSONObject() throws JSONException;

    public abstract Element getElement(Document document);

    @Override
    public void handleGet() {
        String accept = getAccept();
        try {
            // Checks run in this order, so an Accept of "text/html,application/xml" gets HTML.
            // Only XML types without text/html get XML, and anything else, including no Accept
            // header, gets JSON.
            if (isStandardWebBrowser()) {
                StringWriter writer = new StringWriter();
                configuration.getTemplate(getTemplatePath()).process(getTemplateValues(), writer);
                getResponse().setEntity(writer.toString(), MediaType.TEXT_HTML);
            } else if (accept.contains("application/xml") || accept.contains("text/xml")) {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                document.appendChild(getElement(document));
                StringWriter writer = new StringWriter();
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
                getResponse().setEntity(writer.toString(), MediaType.APPLICATION_XML);
            } else {
                getResponse().setEntity(getJSONObject().toString(), MediaType.APPLICATION_JSON);
            }
        } catch (Exception e) {
            // Every failure, from template lookup to XML transform, becomes one unchecked
            // exception, which SeamFinder turns into a rollback and a 500.
            throw new IllegalStateException("cannot render " + getClass().getSimpleName(), e);
        }
    }

    private String getAccept() {
        Form headers = (Form) getRequest().getAttributes().get("org.restlet.http.headers");
        // The header lookup ignores case; with no header list or no Accept header the result is
        // the empty string, never null.
        String accept = (headers != null) ? headers.getFirstValue("Accept", true) : null;
        return (accept != null) ? accept : "";
    }

    public boolean isStandardWebBrowser() {
        return getAccept().contains("text/html");
    }

    public void success() {
        getResponse().setStatus(Status.SUCCESS_OK);
    }

    public void badRequest() {
        getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
    }

    public void notAuthorized() {
        getResponse().setStatus(Status.CLIENT_ERROR_FORBIDDEN);
    }

    public Form getForm() {
        return new Form(getRequest().getEntity());
    }

    public boolean isGet() {
        return Method.GET.equals(getRequest().getMethod());
    }

    public boolean isPost() {
        return Method.POST.equals(getRequest().getMethod());
    }

    /**
     * Reads the page asked for by ?page=N; 1 when none or no number is given.
     */
    public void setPage(Request request) {
        try {
            // A missing page parameter gives null, which parseInt rejects just like "abc", so both
            // fall back to 1. Any integer parses, so "0" or "-2" is kept as given.
            page = Integer.parseInt(request.getResourceRef().getQueryAsForm().getFirstValue("page"));
        } catch (NumberFormatException e) {
            page = 1;
        }
    }

    public int getPage() {
        return page;
    }

    public Pager getPager(int itemsPerPage) {
        // Uses the page as last set by setPage, or 1 if setPage was never called.
        return new Pager(itemsPerPage, getPage());
    }
}
