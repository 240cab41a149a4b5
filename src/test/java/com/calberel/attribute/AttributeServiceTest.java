/*
 * Exercises AttributeService against an in-memory H2 database. Each test runs inside one
 * transaction that tearDown rolls back. setUp opens a Seam-style event context holding the entity
 * manager, obtains the service and the demo environment, and saves a "Sizes" group definition with
 * three keys. The helpers build groups, attribute definitions and values on top of that
 * definition. The tests cover owner and environment filtering, paging and ordering, value
 * resolution through parents and defaults, and removal.
 */
package com.calberel.attribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calberel.kiwi.Environment;
import com.calberel.kiwi.environment.EnvironmentService;
import com.calberel.utils.Pager;
import com.calberel.utils.ValueType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.jboss.seam.Component;
import org.jboss.seam.contexts.Contexts;
import org.jboss.seam.contexts.Lifecycle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AttributeServiceTest {

    private EntityManagerFactory entityManagerFactory;
    private EntityManager entityManager;
    private AttributeService attributeService;
    private Environment environment;
    private AttributeGroupDefinition definition;

    @Before
    public void setUp() {
        // The JDBC URL is overridden with a private in-memory database named service, so these
        // tests do not share the HTTP test's database.
        entityManagerFactory = Persistence.createEntityManagerFactory("peach",
                Collections.singletonMap("javax.persistence.jdbc.url", "jdbc:h2:mem:service"));
        entityManager = entityManagerFactory.createEntityManager();
        // Everything the test writes happens inside this transaction, and tearDown rolls it back
        // instead of committing.
        entityManager.getTransaction().begin();
        Lifecycle.beginCall();
        // Component.getInstance fills @In fields by field name from the event context, so the
        // entity manager must be stored there before the service is created.
        Contexts.getEventContext().set("entityManager", entityManager);
        attributeService = (AttributeService) Component.getInstance(AttributeService.class);
        // The tests depend on an environment with this uid already being in the database, because
        // every lookup and new definition hangs off it.
        environment = ((EnvironmentService) Component.getInstance(EnvironmentService.class)).getEnvironmentByUid("demoEnvironm");
        definition = new AttributeGroupDefinition(environment);
        definition.setName("Sizes");
        // The spaces are deliberate; later assertions expect the keys width, height and depth,
        // trimmed and in this order.
        definition.setKeys("width, height,depth");
        attributeService.save(definition);
    }

    @After
    public void tearDown() {
        Lifecycle.endCall();
        entityManager.getTransaction().rollback();
        entityManager.close();
        entityManagerFactory.close();
    }

    private AttributeGroup group(String name, boolean owned, AttributeGroup parent) {
        AttributeGroup attributeGroup = new AttributeGroup(definition, parent);
        attributeGroup.setName(name);
        attributeGroup.setOwned(owned);
        // Goes through the service rather than the entity manager, so the group is stored the way
        // production code stores it.
        attributeService.persist(attributeGroup);
        return attributeGroup;
    }

    private AttributeDefinition attributeDefinition(String key, String label, String value) {
        AttributeDefinition attributeDefinition = new AttributeDefinition(definition, key);
        attributeDefinition.setLabel(label);
        attributeDefinition.setValue(value);
        // The definition is only added to the group definition and not persisted on its own, so
        // tests flush before querying for it.
        definition.add(attributeDefinition);
        return attributeDefinition;
    }

    private void set(AttributeGroup attributeGroup, String key, String value) {
        // Creates the missing attributes first, so getAttribute finds one for each key of the
        // definition; without any values set, a group then holds three attributes.
        attributeGroup.createMissingAttributes();
        attributeGroup.getAttribute(key).setValue(value);
    }

    @Test
    public void findsOnlyTheOneOwnerlessGroupOfTheEnvironment() {
        // A second environment, inserted directly, shows that a lookup by the right uid still
        // fails outside the group's own environment.
        entityManager.createNativeQuery("INSERT INTO ENVIRONMENT (ID, UID, NAME, ITEMS_PER_PAGE) VALUES (2, 'otherEnviron', 'Other', 10)").executeUpdate();
        Environment other = entityManager.find(Environment.class, 2L);
        AttributeGroup ownerless = group("A", false, null);
        AttributeGroup owned = group("B", true, null);
        group("Twin", false, null);
        // Two ownerless groups with the same name make the by-name lookup return null rather than
        // picking one.
        group("Twin", false, null);
        assertSame(ownerless, attributeService.getOwnerlessAttributeGroupByUid(environment, ownerless.getUid()));
        assertSame(ownerless, attributeService.getOwnerlessAttributeGroupByName(environment, "A"));
        assertNull(attributeService.getOwnerlessAttributeGroupByUid(environment, owned.getUid()));
        assertNull(attributeService.getOwnerlessAttributeGroupByName(environment, "B"));
        assertNull(attributeService.getOwnerlessAttributeGroupByUid(other, ownerless.getUid()));
        assertNull(attributeService.getOwnerlessAttributeGroupByName(environment, "Twin"));
        assertNull(attributeService.getOwnerlessAttributeGroupByUid(environment, null));

        AttributeGroup lower = new AttributeGroup();
        lower.setUid("twingroupuid");
        AttributeGroup upper = new AttributeGroup();
        upper.setUid("TWINGROUPUID");
        // Uids that differ only in letter case collapse to one set entry, so group equality and
        // hashing ignore case.
        assertEquals(1, new HashSet<AttributeGroup>(Arrays.asList(lower, upper)).size());
    }

    @Test
    public void listsAPageAtATime() {
        group("C", false, null);
        group("A", false, null);
        group("B", false, null);
        group("Owned", true, null);
        // Three ownerless groups at 2 per page give 2 pages; requested page 9 is clamped to 2,
        // with start 2, and holds only "C" because the groups are sorted by name (A, B, C). The
        // owned group is not counted.
        Pager pager = new Pager(2, 9);
        List<AttributeGroup> groups = attributeService.getOwnerlessAttributeGroups(environment, pager);
        assertEquals(1, groups.size());
        assertEquals("C", groups.get(0).getName());
        assertEquals(3, pager.getItems());
        assertEquals(2, pager.getCurrentPage());
        assertEquals(2, pager.getStart());
        assertEquals(1, pager.getItemsFound());
        assertEquals(3, attributeService.getOwnerlessAttributeGroups(environment).size());

        AttributeGroupDefinition second = new AttributeGroupDefinition(environment);
        second.setName("Colours");
        attributeService.save(second);
        pager = new Pager(1, 1);
        // At one per page, "Colours" sorts before "Sizes", so page 1 holds only the new
        // definition, while the total is still 2.
        assertEquals(List.of(second), attributeService.getAttributeGroupDefinitions(environment, pager));
        assertEquals(2, pager.getItems());
        assertEquals(List.of(second, definition), attributeService.getAttributeGroupDefinitions(environment));

        attributeDefinition("width", null, null);
        AttributeDefinition depth = attributeDefinition("depth", null, null);
        // The flush writes the definitions added only in memory, so the paged query can see them.
        entityManager.flush();
        pager = new Pager(1, 1);
        // Attribute definitions are ordered by key, so depth comes before width.
        assertEquals(List.of(depth), attributeService.getAttributeDefinitions(definition, pager));
        assertEquals(2, pager.getItems());
        assertSame(depth, attributeService.getAttributeDefinitionByUid(definition, depth.getUid()));
        assertSame(definition, attributeService.getAttributeGroupDefinitionByUid(environment, definition.getUid()));
    }

    @Test
    public void resolvesValuesThroughTheParentChainAndTheDefault() {
        attributeDefinition("width", "Width", "10");
        AttributeGroup grandparent = group("Grandparent", false, null);
        AttributeGroup parent = group("Parent", false, grandparent);
        AttributeGroup child = group("Child", false, parent);
        set(grandparent, "height", "7");
        set(parent, "height", "");
        set(child, "height", "");
        set(child, "depth", "deep");
        entityManager.flush();
        // Clearing the persistence context forces the child to be reloaded from the database, so
        // the assertions test the stored values and parent links rather than the objects built
        // above.
        entityManager.clear();
        child = attributeService.getOwnerlessAttributeGroupByName(environment, "Child");

        // The empty values on child and parent fall through to the grandparent's 7; width has no
        // value anywhere and falls back to the definition's default of 10.
        assertEquals("7", child.getResolvedValue("height"));
        assertEquals("10", child.getResolvedValue("width"));
        // The typed overload parses the resolved text: "10" becomes 10, while "deep" cannot be
        // read as a number, so depth yields the default 3.
        assertEquals(10, child.getResolvedValue("width", 3));
        assertEquals(3, child.getResolvedValue("depth", 3));
        assertEquals(3, AttributeGroup.getResolvedValue(null, "width", 3));
        assertEquals("deep", child.getResolvedValue("depth", "none"));
        assertEquals("none", child.getResolvedValue("missing", "none"));
        assertEquals("", child.getValue("height"));
        // getInheritedValue skips the group's own value and looks only at ancestors, so it returns
        // 7 for height and null for depth, which only the child sets.
        assertEquals("7", child.getInheritedValue("height"));
        assertNull(child.getInheritedValue("depth"));
        assertEquals(Map.of("width", "10", "height", "7", "depth", "deep"), child.getValueMap());

        List<AttributeLineItem> lineItems = child.getAttributeLineItems();
        // Line items follow the key order of the group definition, and an item with no attribute
        // definition uses the key as its label.
        assertEquals("width", lineItems.get(0).getKey());
        assertEquals("Width", lineItems.get(0).getLabel());
        assertEquals("10", lineItems.get(0).getResolvedValue());
        assertEquals("height", lineItems.get(1).getLabel());
        assertNull(lineItems.get(1).getAttributeDefinition());
        assertEquals("deep", lineItems.get(2).getAttribute().getValue());

        // These in-memory changes are not flushed; the line items read the value types live. A
        // type on the attribute definition takes priority, and the group definition's type covers
        // keys without one.
        child.getAttributeGroupDefinition().getAttributeDefinition("width").setValueType(ValueType.INTEGER);
        child.getAttributeGroupDefinition().setValueType(ValueType.BOOLEAN);
        assertEquals(ValueType.INTEGER, child.getAttributeLineItems().get(0).getValueType());
        assertEquals(ValueType.BOOLEAN, child.getAttributeLineItems().get(1).getValueType());
        assertEquals(ValueType.BOOLEAN, child.getResolvedValueType("depth"));
    }

    @Test
    public void persistsAndRemoves() {
        AttributeDefinition width = attributeDefinition("width", null, null);
        AttributeGroup attributeGroup = group("A", false, null);
        set(attributeGroup, "width", "1");
        entityManager.flush();
        // Each of the three keys got an attribute, although only width was given a value.
        assertEquals(3, attributeGroup.getAttributeList().size());

        // The definition is detached from its group definition before the service removes it.
        definition.remove(width);
        attributeService.remove(width);
        attributeService.remove(attributeGroup);
        entityManager.flush();
        assertNull(attributeService.getAttributeDefinitionByUid(definition, width.getUid()));
        assertNull(attributeService.getOwnerlessAttributeGroupByName(environment, "A"));
        // No attribute rows remain after the group is removed.
        assertEquals(0L, entityManager.createQuery("SELECT count(a) FROM Attribute a").getSingleResult());

        attributeDefinition("height", null, null);
        // Removing the group definition also removes the attribute definition added just before,
        // so the count drops to 0.
        attributeService.remove(definition);
        entityManager.flush();
        assertNull(attributeService.getAttributeGroupDefinitionByUid(environment, definition.getUid()));
        assertEquals(0L, entityManager.createQuery("SELECT count(ad) FROM AttributeDefinition ad").getSingleResult());
    }
}
