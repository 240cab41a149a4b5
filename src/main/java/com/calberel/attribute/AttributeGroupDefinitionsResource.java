/*
 * Lists the attribute group definitions of one environment page by page and creates a new group on
 * POST. init records only the environment uid in the shared PeachBrowser, along with the requested
 * page. The template, JSON and XML paths each build a Pager from the environment's items-per-page,
 * fetch that page through AttributeService and mark the current page. A group made by post is
 * saved through the service and stored in a field, and for a POST request getJSONObject and
 * getElement return that group rather than the list.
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

@Name("attributeGroupDefinitionsResource")
@Scope(ScopeType.EVENT)
public class AttributeGroupDefinitionsResource extends BaseResource implements Serializable {

    private static final Logger log = Logger.getLogger(AttributeGroupDefinitionsResource.class);

    @In(create = true)
    private AttributeService attributeService;

    @In(create = true)
    private PeachBrowser peachBrowser;

    @In
    private Environment environment;

    /**
     * Null until post receives a name; post's null check on it then chooses between success and
     * badRequest.
     */
    private AttributeGroupDefinition newAttributeGroupDefinition;

    // Constructors

    public AttributeGroupDefinitionsResource() {
        super();
    }

    public AttributeGroupDefinitionsResource(Context context, Request request, Response response) {
        super(context, request, response);
    }

    @Override
    public void init(Context context, Request request, Response response) {
        super.init(context, request, response);

        peachBrowser.setEnvironmentUid(request.getAttributes().get("environmentUid").toString());
        // isValid is not overridden in this class, so whether the environment resolved is not part
        // of its validity check.
        setPage(request);
    }

    public String getTemplatePath() {
        return PeachConstants.VIEW_ATTRIBUTE_GROUP_DEFINITIONS;
    }

    @Override
    public Map<String, Object> getTemplateValues() {
        // The page size comes from the injected environment, while the listing itself is scoped to
        // the environment the browser resolved from the uid.
        Pager pager = getPager(environment.getItemsPerPage());
        List<AttributeGroupDefinition> attributeGroupDefinitions = attributeService.getAttributeGroupDefinitions(peachBrowser.getEnvironment(), pager);
        pager.setCurrentPage(getPage());
        // populate the map
        Map<String, Object> values = super.getTemplateValues();
        values.put("browser", peachBrowser);
        values.put("environment", peachBrowser.getEnvironment());
        values.put("attributeGroupDefinitions", attributeGroupDefinitions);
        values.put("pager", pager);
        return values;
    }

    // API Methods

    public JSONObject getJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // A GET returns the page of groups with its pager, a POST returns only the created group,
        // and any other method yields an empty object.
        if (isGet()) {
            Pager pager = getPager(environment.getItemsPerPage());
            List<AttributeGroupDefinition> attributeGroupDefinitions = attributeService.getAttributeGroupDefinitions(peachBrowser.getEnvironment(), pager);
            pager.setCurrentPage(getPage());
            obj.put("environment", peachBrowser.getEnvironment().getIdentityJSONObject());
            JSONArray attributeGroupDefinitionsArr = new JSONArray();
            for (AttributeGroupDefinition attributeGroupDefinition : attributeGroupDefinitions) {
                attributeGroupDefinitionsArr.put(attributeGroupDefinition.getJSONObject());
            }
            obj.put("attributeGroupDefinitions", attributeGroupDefinitionsArr);
            obj.put("pager", pager.getJSONObject());
        } else if (isPost()) {
            obj.put("attributeGroupDefinition", newAttributeGroupDefinition.getJSONObject());
        }
        return obj;
    }

    public Element getElement(Document document) {
        Element element = document.createElement("AttributeGroupDefinitionsResource");
        // Mirrors getJSONObject: the list for GET, the new group for POST, and an empty element
        // otherwise.
        if (isGet()) {
            Pager pager = getPager(environment.getItemsPerPage());
            List<AttributeGroupDefinition> attributeGroupDefinitions = attributeService.getAttributeGroupDefinitions(peachBrowser.getEnvironment(), pager);
            pager.setCurrentPage(getPage());
            element.appendChild(peachBrowser.getEnvironment().getIdentityElement(document));
            Element attributeGroupDefinitionsElement = document.createElement("AttributeGroupDefinitions");
            for (AttributeGroupDefinition attributeGroupDefinition : attributeGroupDefinitions) {
                attributeGroupDefinitionsElement.appendChild(attributeGroupDefinition.getElement(document));
            }
            element.appendChild(attributeGroupDefinitionsElement);
            element.appendChild(pager.getElement(document));
        } else if (isPost()) {
            element.appendChild(newAttributeGroupDefinition.getElement(document));
        }
        return element;
    }

    // GET

    @Override
    public void handleGet() {
        log.debug("handleGet");
        // Listing groups needs the list permission from the group-definition actions.
        if (peachBrowser.getAttributeGroupDefinitionActions().isAllowList()) {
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
        if (peachBrowser.getAttributeGroupDefinitionActions().isAllowCreate()) {
            Form form = getForm();
            // A missing name creates nothing: newAttributeGroupDefinition stays null and the
            // request ends in badRequest.
            if (form.getFirstValue("name") != null) {
                newAttributeGroupDefinition = new AttributeGroupDefinition(peachBrowser.getEnvironment());
                newAttributeGroupDefinition.setName(form.getFirstValue("name"));
                // The group is built for the browser's environment, named, and persisted through
                // the service before any response is chosen.
                attributeService.save(newAttributeGroupDefinition);
            }
            if (newAttributeGroupDefinition != null) {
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
