/*
 * An event-scoped Seam component that looks up an Environment by uid through the injected entity
 * manager.
 */
package com.calberel.kiwi.environment;

import com.calberel.kiwi.Environment;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;

import org.jboss.seam.ScopeType;
import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.annotations.Scope;

@Name("environmentService")
@Scope(ScopeType.EVENT)
public class EnvironmentService implements Serializable {

    @In(create = true)
    private transient EntityManager entityManager;

    /**
     * The Environment with this uid, or null when none has it.
     */
    public Environment getEnvironmentByUid(String uid) {
        List<Environment> environments = entityManager.createQuery("FROM Environment e WHERE e.uid = :uid", Environment.class)
                .setParameter("uid", uid)
                .getResultList();
        // Null unless exactly one row matches; the unique uid column allows at most one, and a
        // null uid matches none in JPQL.
        return environments.size() == 1 ? environments.get(0) : null;
    }
}
