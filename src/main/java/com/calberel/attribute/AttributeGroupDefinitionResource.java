/*
 * Serves one attribute group definition, addressed by environment and group uids from the request
 * path, as a template view, JSON or XML. PUT changes its name, keys, value type and widget type,
 * and DELETE removes it. init hands both uids to the shared PeachBrowser, whose lazy lookup
 * supplies the group to isValid, the renderers and the handlers. Each handler first checks the
 * browser's group-definition actions and calls notAuthorized when the permission is refused.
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

@Name("attributeGroupDefinitionResource")
@Scope(ScopeType.EVENT)
public class AttributeGroupDefinitionResource extends BaseResource {

    private static final Logger log = Logger.getLogger(AttributeGroupDefinitionResource.class);

    @In(create = true)
    private AttributeService attributeService;

    @In(create = true)
    private PeachBrowser peachBrowser;

    // Constructors

    public AttributeGroupDefinitionResource() {
        super();
    }

    public AttributeGroupDefinitionResource(Context context, Request request, Response response) {
        super(context, request, response);
    }

    @Override
    public void init(Context context, Request request, Response response) {
        super.init(context, request, response);
        peachBrowser.setEnvironmentUid(request.getAttributes().get("environmentUid").toString());
        // Both path attributes must be present, or toString fails on the null that get returns.
        peachBrowser.setAttributeGroupDefinitionUid(request.getAttributes().get("attributeGroupDefinitionUid").toString());
    }

    @Override
    public boolean isValid() {
        // The group lookup only runs after the environment resolves, so a null here covers an
        // unknown environment as well as an unknown group.
        return super.isValid() && peachBrowser.getAttributeGroupDefinition() != null;
    }

    public String getTemplatePath() {
        return PeachConstants.VIEW_ATTRIBUTE_GROUP_DEFINITION;
    }

    @Override
    public Map<String, Object> getTemplateValues() {
        Map<String, Object> values = super.getTemplateValues();
        values.put("browser", peachBrowser);
        values.put("environment", peachBrowser.getEnvironment());
        values.put("attributeGroupDefinition", peachBrowser.getAttributeGroupDefinition());
        return values;
    }

    // API Methods

    public JSONObject getJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("environment", peachBrowser.getEnvironment().getIdentityJSONObject());
        obj.put("attributeGroupDefinition", peachBrowser.getAttributeGroupDefinition().getJSONObject());
        return obj;
    }

    public Element getElement(Document document) {
        Element element = document.createElement("AttributeGroupDefinitionResource");
        element.appendChild(peachBrowser.getEnvironment().getIdentityElement(document));
        element.appendChild(peachBrowser.getAttributeGroupDefinition().getElement(document));
        return element;
    }

    // GET

    @Override
    public void handleGet() {
        log.debug("handleGet");
        if (peachBrowser.getAttributeGroupDefinitionActions().isAllowView()) {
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
        if (peachBrowser.getAttributeGroupDefinitionActions().isAllowModify()) {
            Form form = getForm();
            AttributeGroupDefinition attributeGroupDefinition = peachBrowser.getAttributeGroupDefinition();
            // Only names present in the form are applied, making this a partial update.
            if (form.getNames().contains("name")) {
                attributeGroupDefinition.setName(form.getFirstValue("name"));
            }
            if (form.getNames().contains("keys")) {
                attributeGroupDefinition.setKeys(form.getFirstValue("keys"));
            }
            if (form.getNames().contains("valueType")) {
                // Unlike AttributeDefinitionResource, a name that matches no constant leaves the
                // existing value type in place instead of clearing it.
                try {
                    attributeGroupDefinition.setValueType(ValueType.valueOf(form.getFirstValue("valueType")));
                } catch (IllegalArgumentException e) {
                    // do nothing - was invalid
                }
            }
            if (form.getNames().contains("widgetType")) {
                try {
                    // The widget type keeps its old value on an unmatched name, following the same
                    // rule.
                    attributeGroupDefinition.setWidgetType(WidgetType.valueOf(form.getFirstValue("widgetType")));
                } catch (IllegalArgumentException e) {
                    // do nothing - was invalid
                }
            }
            // Browsers get a plain success; other clients receive the updated group through the
            // GET rendering path.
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
        if (peachBrowser.getAttributeGroupDefinitionActions().isAllowDelete()) {
            // The group is removed through the service alone.
            attributeService.remove(peachBrowser.getAttributeGroupDefinition());
            success();
        } else {
            notAuthorized();
        }
    }
}
