/*
 * Lists the attribute definitions of one group page by page, as a template view, JSON or XML, and
 * creates a new definition in that group on POST. init stores the environment and group uids in
 * the shared PeachBrowser and records the requested page. Each of the three list paths builds a
 * Pager sized by the environment's items-per-page, fetches that page through AttributeService and
 * then sets the current page. On POST the created definition is kept in a field, so that for a
 * POST request getJSONObject and getElement return it instead of the list.
 */
package com.calberel.attribute;

import com.calberel.kiwi.Environment;
import com.calberel.utils.BaseResource;
import com.calberel.utils.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jboss.seam.ScopeType;
import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.annotations.Scope;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.Context;
import org.restlet.data.Form;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Representation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Name("attributeDefinitionsResource")
@Scope(ScopeType.EVENT)
public class AttributeDefinitionsResource extends BaseResource implements Serializable {

    private static final Logger log = Logger.getLogger(AttributeDefinitionsResource.class);

    @In(create = true)
    private AttributeService attributeService;

    @In(create = true)
    private PeachBrowser peachBrowser;

    /**
     * Injected without create, so it must already exist in a Seam context; only its items-per-page
     * setting is read here, while the environment that is rendered comes from the browser.
     */
    @In
    private Environment environment;

    /**
     * Set only by post when a key is supplied and null otherwise; post's null check on it chooses
     * between success and badRequest.
     */
    private AttributeDefinition newAttributeDefinition;

    // Constructors

    public AttributeDefinitionsResource() {
        super();
    }

    public AttributeDefinitionsResource(Context context, Request request, Response response) {
        super(context, request, response);
    }

    @Override
    public void init(Context context, Request request, Response response) {
        super.init(context, request, response);
        peachBrowser.setEnvironmentUid(request.getAttributes().get("environmentUid").toString());
        peachBrowser.setAttributeGroupDefinitionUid(request.getAttributes().get("attributeGroupDefinitionUid").toString());
        // Stores the requested page, which getPage later returns when each Pager is marked.
        setPage(request);
    }

    @Override
    public boolean isValid() {
        // Only the group has to resolve here, because this route carries no definition uid.
        return super.isValid() && peachBrowser.getAttributeGroupDefinition() != null;
    }

    public String getTemplatePath() {
        return PeachConstants.VIEW_ATTRIBUTE_DEFINITIONS;
    }

    @Override
    public Map<String, Object> getTemplateValues() {
        // The pager is built before the query and passed into it together with the group; its
        // current page is set only after the service call returns.
        Pager pager = getPager(environment.getItemsPerPage());
        List<AttributeDefinition> attributeDefinitions = attributeService.getAttributeDefinitions(peachBrowser.getAttributeGroupDefinition(), pager);
        pager.setCurrentPage(getPage());
        // populate the map
        Map<String, Object> values = super.getTemplateValues();
        values.put("browser", peachBrowser);
        values.put("environment", peachBrowser.getEnvironment());
        values.put("attributeGroupDefinition", peachBrowser.getAttributeGroupDefinition());
        values.put("attributeDefinitions", attributeDefinitions);
        values.put("pager", pager);
        return values;
    }

    // API Methods

    public JSONObject getJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // A GET returns one page of definitions plus a pager description, a POST returns only the
        // newly created definition, and any other method yields an empty object.
        if (isGet()) {
            Pager pager = getPager(environment.getItemsPerPage());
            List<AttributeDefinition> attributeDefinitions = attributeService.getAttributeDefinitions(peachBrowser.getAttributeGroupDefinition(), pager);
            pager.setCurrentPage(getPage());
            obj.put("environment", peachBrowser.getEnvironment().getIdentityJSONObject());
            obj.put("attributeGroupDefinition", peachBrowser.getAttributeGroupDefinition().getJSONObject());
            JSONArray attributeDefinitionsArr = new JSONArray();
            // Definitions keep the order in which the service returned them.
            for (AttributeDefinition attributeDefinition : attributeDefinitions) {
                attributeDefinitionsArr.put(attributeDefinition.getJSONObject());
            }
            obj.put("attributeDefinitions", attributeDefinitionsArr);
            obj.put("pager", pager.getJSONObject());
        } else if (isPost()) {
            obj.put("attributeDefinition", newAttributeDefinition.getJSONObject());
        }
        return obj;
    }

    public Element getElement(Document document) {
        Element element = document.createElement("AttributeDefinitionsResource");
        // Mirrors getJSONObject: the list for GET, the new definition for POST, and an empty
        // AttributeDefinitionsResource element otherwise.
        if (isGet()) {
            Pager pager = getPager(environment.getItemsPerPage());
            List<AttributeDefinition> attributeDefinitions = attributeService.getAttributeDefinitions(peachBrowser.getAttributeGroupDefinition(), pager);
            pager.setCurrentPage(getPage());
            element.appendChild(peachBrowser.getEnvironment().getIdentityElement(document));
            element.appendChild(peachBrowser.getAttributeGroupDefinition().getElement(document));
            Element attributeDefinitionsElement = document.createElement("AttributeDefinitions");
            for (AttributeDefinition attributeDefinition : attributeDefinitions) {
                attributeDefinitionsElement.appendChild(attributeDefinition.getElement(document));
            }
            element.appendChild(attributeDefinitionsElement);
            element.appendChild(pager.getElement(document));
        } else if (isPost()) {
            element.appendChild(newAttributeDefinition.getElement(document));
        }
        return element;
    }

    // GET

    @Override
    public void handleGet() {
        log.debug("handleGet");
        // Listing uses the list permission, which is separate from the view permission checked for
        // a single definition.
        if (peachBrowser.getAttributeDefinitionActions().isAllowList()) {
            super.handleGet();
        } else {
            notAuthorized();
        }
    }

    // POST

    public boolean allowPost() {
        return true;
    }

    public void post(Representation entity) {
        log.debug("post");
        if (peachBrowser.getAttributeDefinitionActions().isAllowCreate()) {
            Form form = getForm();
            // A form without key creates nothing; for example, posting only label=Size leaves
            // newAttributeDefinition null and the request ends in badRequest.
            if (form.getFirstValue("key") != null) {
                // The definition is built with its parent group and the posted key, then added to
                // that group's own collection.
                newAttributeDefinition = new AttributeDefinition(peachBrowser.getAttributeGroupDefinition(), form.getFirstValue("key"));
                peachBrowser.getAttributeGroupDefinition().add(newAttributeDefinition);
            }
            if (newAttributeDefinition != null) {
                // Browsers get a plain success; other clients get the representation built by the
                // POST branches of getJSONObject or getElement.
                if (isStandardWebBrowser()) {
                    success();
                } else {
                    super.handleGet();
                }
            } else {
                badRequest();
            }
        } else {
            notAuthorized();
        }
    }
}
