/*
 * Serves a single attribute definition, addressed by environment, group and definition uids taken
 * from the request path attributes, as a template view, a JSON object or an XML element, and lets
 * callers change its fields by PUT or remove it by DELETE. init copies the three uids into the
 * event-scoped PeachBrowser, which then loads the environment, its group and the definition on
 * first use. isValid, the renderers and every handler read the same loaded objects through it, so
 * init must run before any of them. Each handler first checks the matching permission in the
 * browser's definition actions and calls notAuthorized when it is refused.
 */
package com.calberel.attribute;

import com.calberel.utils.BaseResource;
import com.calberel.utils.ValueType;
import com.calberel.utils.WidgetType;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jboss.seam.ScopeType;
import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.annotations.Scope;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.Context;
import org.restlet.data.Form;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Representation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Registered as a Seam component with event scope, so each request event gets its own instance and
 * its own injected collaborators.
 */
@Name("attributeDefinitionResource")
@Scope(ScopeType.EVENT)
public class AttributeDefinitionResource extends BaseResource {

    private static final Logger log = Logger.getLogger(AttributeDefinitionResource.class);

    @In(create = true)
    private AttributeService attributeService;

    /**
     * Shared with the other attribute resources in the same event; it holds the uids set by init
     * and caches the objects it loads from them.
     */
    @In(create = true)
    private PeachBrowser peachBrowser;

    // Constructors

    public AttributeDefinitionResource() {
        super();
    }

    public AttributeDefinitionResource(Context context, Request request, Response response) {
        super(context, request, response);
    }

    @Override
    public void init(Context context, Request request, Response response) {
        super.init(context, request, response);
        // The route must supply all three path attributes; if one is absent, get returns null and
        // toString throws before any handler runs.
        peachBrowser.setEnvironmentUid(request.getAttributes().get("environmentUid").toString());
        peachBrowser.setAttributeGroupDefinitionUid(request.getAttributes().get("attributeGroupDefinitionUid").toString());
        peachBrowser.setAttributeDefinitionUid(request.getAttributes().get("attributeDefinitionUid").toString());
    }

    @Override
    public boolean isValid() {
        // A null definition covers an unknown environment, an unknown group and an unknown
        // definition uid alike, because the browser only looks the definition up once the group
        // resolves.
        return super.isValid() && peachBrowser.getAttributeDefinition() != null;
    }

    public String getTemplatePath() {
        return PeachConstants.VIEW_ATTRIBUTE_DEFINITION;
    }

    @Override
    public Map<String, Object> getTemplateValues() {
        Map<String, Object> values = super.getTemplateValues();
        // The browser is passed whole, next to the three objects it resolved.
        values.put("browser", peachBrowser);
        values.put("environment", peachBrowser.getEnvironment());
        values.put("attributeGroupDefinition", peachBrowser.getAttributeGroupDefinition());
        values.put("attributeDefinition", peachBrowser.getAttributeDefinition());
        return values;
    }

    // API Methods

    public JSONObject getJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // Only the identity form of the environment is embedded, while the group and the
        // definition are serialized in full.
        obj.put("environment", peachBrowser.getEnvironment().getIdentityJSONObject());
        obj.put("attributeGroupDefinition", peachBrowser.getAttributeGroupDefinition().getJSONObject());
        obj.put("attributeDefinition", peachBrowser.getAttributeDefinition().getJSONObject());
        return obj;
    }

    public Element getElement(Document document) {
        Element element = document.createElement("AttributeDefinitionResource");
        element.appendChild(peachBrowser.getEnvironment().getIdentityElement(document));
        element.appendChild(peachBrowser.getAttributeGroupDefinition().getElement(document));
        element.appendChild(peachBrowser.getAttributeDefinition().getElement(document));
        return element;
    }

    // GET

    @Override
    public void handleGet() {
        log.debug("handleGet");
        // Viewing needs the view permission; rendering itself is delegated to BaseResource.
        if (peachBrowser.getAttributeDefinitionActions().isAllowView()) {

            super.handleGet();
        } else {
            notAuthorized();
        }
    }

    // PUT

    public boolean allowPut() {
        return true;
    }

    public void put(Representation entity) {
        log.debug("put");
        // Fields are updated only for names present in the form, so a PUT carrying just label
        // leaves key, value and the other fields untouched.
        if (peachBrowser.getAttributeDefinitionActions().isAllowModify()) {
            Form form = getForm();
            AttributeDefinition attributeDefinition = peachBrowser.getAttributeDefinition();
            if (form.getNames().contains("key")) {
                attributeDefinition.setKey(form.getFirstValue("key"));
            }
            if (form.getNames().contains("label")) {
                attributeDefinition.setLabel(form.getFirstValue("label"));
            }
            if (form.getNames().contains("explanation")) {
                attributeDefinition.setExplanation(form.getFirstValue("explanation"));
            }
            if (form.getNames().contains("value")) {
                attributeDefinition.setValue(form.getFirstValue("value"));
            }
            if (form.getNames().contains("options")) {
                attributeDefinition.setOptions(form.getFirstValue("options"));
            }
            if (form.getNames().contains("style")) {
                attributeDefinition.setStyle(form.getFirstValue("style"));
            }
            if (form.getNames().contains("mandatory")) {
                // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1"
                // store false.
                attributeDefinition.setMandatory(Boolean.valueOf(form.getFirstValue("mandatory")));
            }
            if (form.getNames().contains("validation")) {
                attributeDefinition.setValidation(form.getFirstValue("validation"));
            }
            if (form.getNames().contains("valueType")) {
                // A name that matches no constant, including a wrong letter case such as "text",
                // makes valueOf throw IllegalArgumentException, and the value type is then cleared
                // to null rather than left as it was.
                try {
                    attributeDefinition.setValueType(ValueType.valueOf(form.getFirstValue("valueType")));
                } catch (IllegalArgumentException e) {
                    attributeDefinition.setValueType(null);
                }
            }
            if (form.getNames().contains("widgetType")) {
                try {
                    // Same rule as the value type: an unmatched name clears the widget type to
                    // null.
                    attributeDefinition.setWidgetType(WidgetType.valueOf(form.getFirstValue("widgetType")));
                } catch (IllegalArgumentException e) {
                    attributeDefinition.setWidgetType(null);
                }
            }
            // A standard web browser gets the plain success response, while other clients get the
            // updated definition back through the GET rendering path.
            if (isStandardWebBrowser()) {
                success();
            } else {
                super.handleGet();
            }
        } else {
            notAuthorized();
        }
    }

    // DELETE

    public boolean allowDelete() {
        return true;
    }

    public void delete() {
        if (peachBrowser.getAttributeDefinitionActions().isAllowDelete()) {
            // The definition is removed from its parent group first and then passed to the service
            // for removal, both steps using the one instance the browser cached.
            peachBrowser.getAttributeGroupDefinition().remove(peachBrowser.getAttributeDefinition());
            attributeService.remove(peachBrowser.getAttributeDefinition());
            success();
        } else {
            notAuthorized();
        }
    }
}
