// Stand-in for Seam 2's Identity (sign-in is outside this program): the caller holds the action keys
// named, comma-separated, by the setting peach.actions, by default all of PeachConstants' keys.
package org.jboss.seam.security;

import static com.calberel.attribute.PeachConstants.*;

import java.util.Arrays;

public class Identity {

    private static final String ALL_ACTIONS = String.join(",", ATTRIBUTE_GROUP_DEFINITION_VIEW, ATTRIBUTE_GROUP_DEFINITION_CREATE,
            ATTRIBUTE_GROUP_DEFINITION_MODIFY, ATTRIBUTE_GROUP_DEFINITION_DELETE, ATTRIBUTE_GROUP_DEFINITION_LIST,
            ATTRIBUTE_DEFINITION_VIEW, ATTRIBUTE_DEFINITION_CREATE, ATTRIBUTE_DEFINITION_MODIFY, ATTRIBUTE_DEFINITION_DELETE,
            ATTRIBUTE_DEFINITION_LIST);
    private static final Identity instance = new Identity();

    public static Identity instance() {
        return instance;
    }

    /**
     * Reads the system property on each call, unlike Seam, which checks the signed-in user's
     * roles.
     */
    public boolean hasRole(String role) {
        return Arrays.asList(System.getProperty("peach.actions", ALL_ACTIONS).split(",")).contains(role);
    }
}
