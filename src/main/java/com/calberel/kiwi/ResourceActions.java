package com.calberel.kiwi;

import java.io.Serializable;

import org.jboss.seam.security.Identity;

/**
 * What the caller may do with one kind of resource: each action is allowed when the caller holds
 * the resource's key plus the action's suffix, such as "attributeGroupDefinition.view".
 */
public class ResourceActions implements Serializable {

    /**
     * The key has no trailing dot, because isAllow adds it.
     */
    private String key;

    public ResourceActions(String key) {
        this.key = key;
    }

    private boolean isAllow(String action) {
        // Permissions are Seam roles such as "attributeGroupDefinition.delete". They are checked
        // against the current identity on every call, and nothing is cached here.
        return Identity.instance().hasRole(key + "." + action);
    }

    public boolean isAllowView() {
        return isAllow("view");
    }

    public boolean isAllowList() {
        return isAllow("list");
    }

    public boolean isAllowCreate() {
        return isAllow("create");
    }

    public boolean isAllowModify() {
        return isAllow("modify");
    }

    public boolean isAllowDelete() {
        return isAllow("delete");
    }
}
