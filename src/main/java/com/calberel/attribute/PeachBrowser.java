/*
 * Holds the uids of the environment, attribute group definition and attribute definition addressed
 * by the current request, and resolves each uid to its object on first use, caching the result for
 * the rest of the event. The lookups chain: the group is fetched only after the environment
 * resolves and within that environment, and the definition only after the group resolves and
 * within that group. For that reason each setter must be called before the matching getter. It
 * also carries the permission action sets for groups and for definitions that the resources check.
 */
package com.calberel.attribute;

import com.calberel.kiwi.Environment;
import com.calberel.kiwi.ResourceActions;
import com.calberel.kiwi.environment.EnvironmentService;
import com.calberel.utils.BaseBrowser;

import org.apache.log4j.Logger;
import org.jboss.seam.ScopeType;
import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.annotations.Scope;

/**
 * Event-scoped, so resources in the same request share one instance and its cache, and each new
 * request starts empty.
 */
@Name("peachBrowser")
@Scope(ScopeType.EVENT)
public class PeachBrowser extends BaseBrowser {

    private static final Logger log = Logger.getLogger(PeachBrowser.class);

    @In(create = true)
    private EnvironmentService environmentService;

    @In(create = true)
    private AttributeService attributeService;

    private String environmentUid = null;
    private Environment environment = null;
    private String attributeGroupDefinitionUid = null;
    private AttributeGroupDefinition attributeGroupDefinition = null;
    private String attributeDefinitionUid = null;
    private AttributeDefinition attributeDefinition = null;
    /**
     * Each action set is built from its prefix constant when the browser is created, independent
     * of any uid.
     */
    private ResourceActions attributeGroupDefinitionActions = new ResourceActions(PeachConstants.ATTRIBUTE_GROUP_DEFINITION_PREFIX);
    private ResourceActions attributeDefinitionActions = new ResourceActions(PeachConstants.ATTRIBUTE_DEFINITION_PREFIX);

    public String getEnvironmentUid() {
        return environmentUid;
    }

    public void setEnvironmentUid(String environmentUid) {
        this.environmentUid = environmentUid;
    }

    public Environment getEnvironment() {
        // The lookup runs only while nothing is cached, so a null result is retried on the next
        // call, while a found environment is kept even if the uid is changed afterwards.
        if ((environment == null) && (environmentUid != null)) {
            environment = environmentService.getEnvironmentByUid(environmentUid);
        }
        return environment;
    }

    public String getAttributeGroupDefinitionUid() {
        return attributeGroupDefinitionUid;
    }

    public void setAttributeGroupDefinitionUid(String attributeGroupDefinitionUid) {
        this.attributeGroupDefinitionUid = attributeGroupDefinitionUid;
    }

    public AttributeGroupDefinition getAttributeGroupDefinition() {
        // getEnvironment is called here to load the environment field, which the next line then
        // reads directly.
        if ((attributeGroupDefinition == null) && (getEnvironment() != null) && (attributeGroupDefinitionUid != null)) {
            attributeGroupDefinition = attributeService.getAttributeGroupDefinitionByUid(environment, attributeGroupDefinitionUid);
        }
        return attributeGroupDefinition;
    }

    public String getAttributeDefinitionUid() {
        return attributeDefinitionUid;
    }

    public void setAttributeDefinitionUid(String attributeDefinitionUid) {
        this.attributeDefinitionUid = attributeDefinitionUid;
    }

    public AttributeDefinition getAttributeDefinition() {
        if ((attributeDefinition == null) && (getAttributeGroupDefinition() != null) && (attributeDefinitionUid != null)) {
            // Likewise, this relies on getAttributeGroupDefinition having filled the field read
            // here, so the definition is sought only within its own group.
            attributeDefinition = attributeService.getAttributeDefinitionByUid(attributeGroupDefinition, attributeDefinitionUid);
        }
        return attributeDefinition;
    }

    public ResourceActions getAttributeGroupDefinitionActions() {
        return attributeGroupDefinitionActions;
    }

    public ResourceActions getAttributeDefinitionActions() {
        return attributeDefinitionActions;
    }
}
