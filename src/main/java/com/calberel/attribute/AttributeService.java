/*
 * Looks up, lists, saves and deletes attribute groups, attribute group definitions and attribute
 * definitions through one injected JPA EntityManager. Queries filter by an environment id or a
 * parent group definition id, apart from one listing that spans all environments. Single-item
 * lookups return an entity only when exactly one row matches and null otherwise. Paged listings
 * first count the matching rows into the Pager and call goRequestedPage, then fetch that window
 * and report how many rows came back. Every query is marked cacheable in the Hibernate query cache
 * region query.attributeService. Removing a group or a group definition raises a Seam event before
 * the entity is removed.
 */
package com.calberel.attribute;

import com.calberel.kiwi.Environment;
import com.calberel.utils.Pager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.jboss.seam.ScopeType;
import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.annotations.Scope;
import org.jboss.seam.core.Events;

/**
 * Seam component with event scope, so a new instance serves each event context and no per-call
 * state carries over between requests.
 */
@Name("attributeService")
@Scope(ScopeType.EVENT)
public class AttributeService implements Serializable {

    private static final Logger log = Logger.getLogger(AttributeService.class);

    /**
     * Seam injects this, creating it if none exists yet; it is transient so it is not written out
     * when the component is serialized.
     */
    @In(create = true)
    private transient EntityManager entityManager;

    // AttributeGroups

    public AttributeGroup getOwnerlessAttributeGroupByUid(Environment environment, String uid) {
        // Matches only groups not marked owned in the given environment; the environment must be
        // non-null whenever uid is set, because its id is read for the query.
        log.debug("getOwnerlessAttributeGroupByUid() uid: " + uid);
        AttributeGroup attributeGroup = null;
        if (uid != null) {
            List<AttributeGroup> attributeGroups = entityManager.createQuery("FROM AttributeGroup ag WHERE ag.uid = :uid AND ag.environment.id = :environmentId AND ag.owned = :owned")
                    .setParameter("uid", uid)
                    .setParameter("environmentId", environment.getId())
                    .setParameter("owned", false)
                    .setHint("org.hibernate.cacheable", true)
                    .setHint("org.hibernate.cacheRegion", "query.attributeService")
                    .getResultList();
            // Exactly one match is required, so no rows or, for example, two rows sharing the uid
            // both fall through to a null result.
            if (attributeGroups.size() == 1) {
                attributeGroup = attributeGroups.get(0);
            } else {
                log.debug("getOwnerlessAttributeGroupByUid() AttributeGroup not found");
            }
        } else {
            log.debug("getOwnerlessAttributeGroupByUid() uid is null");
        }
        return attributeGroup;
    }

    /**
     * Same lookup as by uid but matching on name, so two ownerless groups with the same name in
     * one environment make this return null.
     */
    public AttributeGroup getOwnerlessAttributeGroupByName(Environment environment, String name) {
        log.debug("getOwnerlessAttributeGroupByName() name: " + name);
        AttributeGroup attributeGroup = null;
        if (name != null) {
            List<AttributeGroup> attributeGroups = entityManager.createQuery("FROM AttributeGroup ag WHERE ag.name = :name AND ag.environment.id = :environmentId AND ag.owned = :owned")
                    .setParameter("name", name)
                    .setParameter("environmentId", environment.getId())
                    .setParameter("owned", false)
                    .setHint("org.hibernate.cacheable", true)
                    .setHint("org.hibernate.cacheRegion", "query.attributeService")
                    .getResultList();
            if (attributeGroups.size() == 1) {
                attributeGroup = attributeGroups.get(0);
            } else {
                log.debug("getOwnerlessAttributeGroupByName() AttributeGroup not found");
            }
        } else {
            log.debug("getOwnerlessAttributeGroupByName() name is null");
        }
        return attributeGroup;
    }

    /**
     * A null pager skips the count query and the row window, so this returns every ownerless group
     * in the environment ordered by name.
     */
    public List<AttributeGroup> getOwnerlessAttributeGroups(Environment environment) {
        return getOwnerlessAttributeGroups(environment, null);
    }

    public List<AttributeGroup> getOwnerlessAttributeGroups(Environment environment, Pager pager) {
        // TODO: sort field plus get from metadata?
        String orderBy = "name";
        // The count is stored in the pager and goRequestedPage is called before getStart is read
        // below, so the offset used comes from the page chosen after the total is known.
        if (pager != null) {
            // initialise totals etc
            long count = (Long) entityManager.createQuery("SELECT count(ag) FROM AttributeGroup ag WHERE ag.environment.id = :environmentId AND ag.owned = :owned")
                    .setParameter("environmentId", environment.getId())
                    .setParameter("owned", false)
                    .setHint("org.hibernate.cacheable", true)
                    .setHint("org.hibernate.cacheRegion", "query.attributeService")
                    .getSingleResult();
            pager.setItems(count);
            pager.goRequestedPage();
        }
        // orderBy is concatenated into the query text rather than bound, since JPQL cannot take a
        // parameter in ORDER BY; here it is a fixed literal.
        Query query = entityManager.createQuery(
                "SELECT ag FROM AttributeGroup ag WHERE ag.environment.id = :environmentId AND ag.owned = :owned ORDER BY " + orderBy)
                .setParameter("environmentId", environment.getId())
                .setParameter("owned", false)
                .setHint("org.hibernate.cacheable", true)
                .setHint("org.hibernate.cacheRegion", "query.attributeService");
        // JPA offsets are zero-based: with 10 items per page and a start of 20, the query returns
        // rows 20 through 29 of the name-ordered list.
        if (pager != null) {
            query.setMaxResults(pager.getItemsPerPage());
            query.setFirstResult((int) pager.getStart());
        }
        List<AttributeGroup> attributeGroups = query.getResultList();
        // Reports the size of the fetched page, not the total: with 25 groups, 10 per page and a
        // start of 20, this is 5.
        if (pager != null) {
            pager.setItemsFound(attributeGroups.size());
        }
        return attributeGroups;
    }

    /**
     * Makes a new group managed; the insert is written when the surrounding persistence context
     * flushes.
     */
    public void persist(AttributeGroup attributeGroup) {
        entityManager.persist(attributeGroup);
    }

    public void remove(AttributeGroup attributeGroup) {
        // Seam raises this event synchronously, so observers run while the group still exists and
        // before remove is called.
        Events.instance().raiseEvent("beforeAttributeGroupDelete", attributeGroup);
        entityManager.remove(attributeGroup);
    }

    // AttributeGroupDefinitions

    public List<AttributeGroupDefinition> getAttributeGroupDefinitions(Environment environment) {
        // TODO: sort field plus get from metadata?
        String fullSelect = "SELECT agd ";
        // Parameters are collected in a map and bound in a loop after the query is built, so
        // adding a filter means extending both the query string and the map; the result is every
        // definition in the environment, ordered by name and unpaged.
        String query = "FROM AttributeGroupDefinition agd WHERE agd.environment.id = :environmentId ";
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("environmentId", environment.getId());
        Query fullQuery = entityManager.createQuery(fullSelect + query + " ORDER BY agd.name")
                .setHint("org.hibernate.cacheable", true)
                .setHint("org.hibernate.cacheRegion", "query.attributeService");
        for (Map.Entry<String, Object> param : parameters.entrySet()) {
            fullQuery.setParameter(param.getKey(), param.getValue());
        }
        return fullQuery.getResultList();
    }

    /**
     * Unlike the group lookups there is no owned filter; a null uid, or anything other than one
     * match, yields null.
     */
    public AttributeGroupDefinition getAttributeGroupDefinitionByUid(Environment environment, String uid) {
        log.debug("getAttributeGroupDefinition() uid: " + uid);
        AttributeGroupDefinition attributeGroupDefinition = null;
        if (uid != null) {
            List<AttributeGroupDefinition> attributeGroupDefinitions = entityManager.createQuery(
                    "FROM AttributeGroupDefinition agd WHERE agd.uid = :uid AND agd.environment.id = :environmentId")
                    .setParameter("uid", uid)
                    .setParameter("environmentId", environment.getId())
                    .setHint("org.hibernate.cacheable", true)
                    .setHint("org.hibernate.cacheRegion", "query.attributeService")
                    .getResultList();
            if (attributeGroupDefinitions.size() == 1) {
                attributeGroupDefinition = attributeGroupDefinitions.get(0);
            } else {
                log.debug("getAttributeGroupDefinition() AttributeGroupDefinition not found");
            }
        } else {
            log.debug("getAttributeGroupDefinition() uid is null");
        }
        return attributeGroupDefinition;
    }

    /**
     * The count query and the page query must keep the same WHERE clause, or the pager total will
     * not match the rows paged through; a null pager returns the whole list.
     */
    public List<AttributeGroupDefinition> getAttributeGroupDefinitions(Environment environment, Pager pager) {
        // TODO: sort field plus get from metadata?
        String orderBy = "name";
        if (pager != null) {
            // initialise totals etc
            long count = (Long) entityManager.createQuery("SELECT count(s) FROM AttributeGroupDefinition s WHERE s.environment.id = :environmentId")
                    .setParameter("environmentId", environment.getId())
                    .setHint("org.hibernate.cacheable", true)
                    .setHint("org.hibernate.cacheRegion", "query.attributeService")
                    .getSingleResult();
            pager.setItems(count);
            pager.goRequestedPage();
        }
        Query query = entityManager.createQuery(
                "SELECT agd FROM AttributeGroupDefinition agd WHERE agd.environment.id = :environmentId ORDER BY " + orderBy)
                .setParameter("environmentId", environment.getId())
                .setHint("org.hibernate.cacheable", true)
                .setHint("org.hibernate.cacheRegion", "query.attributeService");
        if (pager != null) {
            query.setMaxResults(pager.getItemsPerPage());
            query.setFirstResult((int) pager.getStart());
        }
        List<AttributeGroupDefinition> attributeGroupDefinitions = query.getResultList();
        if (pager != null) {
            pager.setItemsFound(attributeGroupDefinitions.size());
        }
        return attributeGroupDefinitions;
    }

    /**
     * Has no environment filter, so it returns the definitions of all environments, ordered by
     * name.
     */
    public List<AttributeGroupDefinition> getAttributeGroupDefinitions() {
        // TODO: sort field plus get from metadata?
        String orderBy = "name";
        return entityManager.createQuery("SELECT s FROM AttributeGroupDefinition s " + "ORDER BY " + orderBy)
                .setHint("org.hibernate.cacheable", true)
                .setHint("org.hibernate.cacheRegion", "query.attributeService")
                .getResultList();
    }

    /**
     * Uses persist, which JPA intends for new entities; a definition that is already managed has
     * its changes written on flush without this call.
     */
    public void save(AttributeGroupDefinition attributeGroupDefinition) {
        entityManager.persist(attributeGroupDefinition);
    }

    public void remove(AttributeGroupDefinition attributeGroupDefinition) {
        // Observers of this event see the definition before it is removed.
        Events.instance().raiseEvent("beforeAttributeGroupDefinitionDelete", attributeGroupDefinition);
        entityManager.remove(attributeGroupDefinition);
    }

    // AttributeDefinitions

    public AttributeDefinition getAttributeDefinitionByUid(AttributeGroupDefinition attributeGroupDefinition, String attributeDefinitionUid) {
        // The uid is not checked for null, and the parent definition must be non-null for its id;
        // the result is null unless exactly one definition under that parent has the uid.
        AttributeDefinition attributeDefinition = null;
        List<AttributeDefinition> attributeDefinitions = entityManager.createQuery(
                "SELECT ad FROM AttributeDefinition ad WHERE ad.attributeGroupDefinition.id = :attributeGroupDefinitionId AND ad.uid = :attributeDefinitionUid")
                .setParameter("attributeGroupDefinitionId", attributeGroupDefinition.getId())
                .setParameter("attributeDefinitionUid", attributeDefinitionUid)
                .setHint("org.hibernate.cacheable", true)
                .setHint("org.hibernate.cacheRegion", "query.attributeService")
                .getResultList();
        if (attributeDefinitions.size() == 1) {
            attributeDefinition = attributeDefinitions.get(0);
        }
        return attributeDefinition;
    }

    public List<AttributeDefinition> getAttributeDefinitions(AttributeGroupDefinition attributeGroupDefinition, Pager pager) {
        // Unlike the other paged listings, the pager is required here because it is used without a
        // null check; rows are ordered by key rather than by name.
        long count = (Long) entityManager.createQuery("SELECT count(ad) FROM AttributeDefinition ad WHERE ad.attributeGroupDefinition.id = :attributeGroupDefinitionId")
                .setParameter("attributeGroupDefinitionId", attributeGroupDefinition.getId())
                .setHint("org.hibernate.cacheable", true)
                .setHint("org.hibernate.cacheRegion", "query.attributeService")
                .getSingleResult();
        pager.setItems(count);
        pager.goRequestedPage();
        List<AttributeDefinition> attributeDefinitions = entityManager.createQuery(
                "SELECT ad FROM AttributeDefinition ad WHERE ad.attributeGroupDefinition.id = :attributeGroupDefinitionId ORDER BY ad.key")
                .setParameter("attributeGroupDefinitionId", attributeGroupDefinition.getId())
                .setHint("org.hibernate.cacheable", true)
                .setHint("org.hibernate.cacheRegion", "query.attributeService")
                .setMaxResults(pager.getItemsPerPage())
                .setFirstResult((int) pager.getStart())
                .getResultList();
        pager.setItemsFound(attributeDefinitions.size());
        return attributeDefinitions;
    }

    public void remove(AttributeDefinition attributeDefinition) {
        // No event is raised here, unlike the removals of groups and group definitions.
        entityManager.remove(attributeDefinition);
    }
}
