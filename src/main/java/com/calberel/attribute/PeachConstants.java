/*
 * Holds string constants for the attribute code: template paths (.ftl) for the list and detail
 * views of attribute group definitions and attribute definitions, and dotted keys for view,
 * create, modify, delete and list that are built by appending suffixes to two prefixes.
 */
package com.calberel.attribute;

import java.io.Serializable;

public class PeachConstants implements Serializable {

    /**
     * Relative template paths, all under sites/.
     */
    static final public String VIEW_ATTRIBUTE_GROUP_DEFINITIONS = "sites/attributeGroupDefinitions.ftl";
    static final public String VIEW_ATTRIBUTE_GROUP_DEFINITION = "sites/attributeGroupDefinition.ftl";
    static final public String VIEW_ATTRIBUTE_DEFINITIONS = "sites/attributeDefinitions.ftl";
    static final public String VIEW_ATTRIBUTE_DEFINITION = "sites/attributeDefinition.ftl";

    /**
     * Root of every key below; changing it renames all of them, including the attribute definition
     * keys nested under it.
     */
    static final public String ATTRIBUTE_GROUP_DEFINITION_PREFIX = "attributeGroupDefinition";
    static final public String ATTRIBUTE_GROUP_DEFINITION_VIEW = ATTRIBUTE_GROUP_DEFINITION_PREFIX + ".view";
    static final public String ATTRIBUTE_GROUP_DEFINITION_CREATE = ATTRIBUTE_GROUP_DEFINITION_PREFIX + ".create";
    static final public String ATTRIBUTE_GROUP_DEFINITION_MODIFY = ATTRIBUTE_GROUP_DEFINITION_PREFIX + ".modify";
    static final public String ATTRIBUTE_GROUP_DEFINITION_DELETE = ATTRIBUTE_GROUP_DEFINITION_PREFIX + ".delete";
    static final public String ATTRIBUTE_GROUP_DEFINITION_LIST = ATTRIBUTE_GROUP_DEFINITION_PREFIX + ".list";

    /**
     * Nests the attribute definition keys under the group definition prefix, giving
     * attributeGroupDefinition.attributeDefinition as their base.
     */
    static final public String ATTRIBUTE_DEFINITION_PREFIX = ATTRIBUTE_GROUP_DEFINITION_PREFIX + ".attributeDefinition";
    /**
     * These keys extend ATTRIBUTE_DEFINITION_PREFIX. This one is
     * "attributeGroupDefinition.attributeDefinition.view".
     */
    static final public String ATTRIBUTE_DEFINITION_VIEW = ATTRIBUTE_DEFINITION_PREFIX + ".view";
    static final public String ATTRIBUTE_DEFINITION_CREATE = ATTRIBUTE_DEFINITION_PREFIX + ".create";
    static final public String ATTRIBUTE_DEFINITION_MODIFY = ATTRIBUTE_DEFINITION_PREFIX + ".modify";
    static final public String ATTRIBUTE_DEFINITION_DELETE = ATTRIBUTE_DEFINITION_PREFIX + ".delete";
    static final public String ATTRIBUTE_DEFINITION_LIST = ATTRIBUTE_DEFINITION_PREFIX + ".list";
}
