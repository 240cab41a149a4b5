/*
 * Builds the JPA entity manager factory for the "peach" persistence unit, attaches four URI
 * templates to a Restlet router and starts an HTTP server on the given port. Each route goes
 * through SeamFinder, which wraps the call in a Seam lifecycle and one JPA transaction, resolves
 * the environment named in the URI, and only then lets the resource handle the request. All routes
 * share the one factory, while each request gets its own entity manager.
 */
package com.calberel.attribute;

import com.calberel.kiwi.Environment;
import com.calberel.utils.BaseResource;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.log4j.Logger;
import org.jboss.seam.Component;
import org.jboss.seam.contexts.Contexts;
import org.jboss.seam.contexts.Lifecycle;
import org.restlet.Context;
import org.restlet.Finder;
import org.restlet.Router;
import org.restlet.Server;
import org.restlet.data.Protocol;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Resource;

/**
 * Starts the HTTP server that routes to the four resources. Settings: peach.port (8182) and
 * peach.db.url (the persistence unit's own JDBC URL when unset).
 */
public class PeachApplication {

    private static final Logger log = Logger.getLogger(PeachApplication.class);

    public static void main(String[] args) throws Exception {
        // Integer.getInteger falls back to 8182 when the property is unset or is not a valid
        // integer.
        start(Integer.getInteger("peach.port", 8182));
    }

    public static Server start(int port) throws Exception {
        Map<String, String> properties = new HashMap<String, String>();
        // Only the JDBC URL is overridden; every other setting comes from the persistence unit.
        if (System.getProperty("peach.db.url") != null) {
            properties.put("javax.persistence.jdbc.url", System.getProperty("peach.db.url"));
        }
        EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("peach", properties);
        Context context = new Context();
        Router router = new Router(context);
        String attributeGroupDefinitions = "/environments/{environmentUid}/attributeGroupDefinitions";
        String attributeDefinitions = attributeGroupDefinitions + "/{attributeGroupDefinitionUid}/attributeDefinitions";
        // Every template contains {environmentUid}, which SeamFinder.handle reads from the request
        // attributes, so a route without it would fail there.
        router.attach(attributeGroupDefinitions, new SeamFinder(context, AttributeGroupDefinitionsResource.class, entityManagerFactory));
        router.attach(attributeGroupDefinitions + "/{attributeGroupDefinitionUid}", new SeamFinder(context, AttributeGroupDefinitionResource.class, entityManagerFactory));
        router.attach(attributeDefinitions, new SeamFinder(context, AttributeDefinitionsResource.class, entityManagerFactory));
        router.attach(attributeDefinitions + "/{attributeDefinitionUid}", new SeamFinder(context, AttributeDefinitionResource.class, entityManagerFactory));
        Server server = new Server(Protocol.HTTP, port, router);
        server.start();
        log.info("serving on port " + port);
        return server;
    }

    /**
     * Handles each call in a Seam call of its own, with the environment it names and an entity
     * manager whose transaction commits when the call ends, and gets its resource from Seam.
     */
    static class SeamFinder extends Finder {

        private final EntityManagerFactory entityManagerFactory;

        SeamFinder(Context context, Class<? extends Resource> targetClass, EntityManagerFactory entityManagerFactory) {
            super(context, targetClass);
            this.entityManagerFactory = entityManagerFactory;
        }

        @Override
        public Resource findTarget(Request request, Response response) {
            // Resources are Seam components, so their injection happens here, after handle has put
            // the entity manager and environment into the event context.
            BaseResource resource = (BaseResource) Component.getInstance(getTargetClass());
            resource.init(getContext(), request, response);
            // Returning null tells Finder there is no target for this request.
            return resource.isValid() ? resource : null;
        }

        @Override
        public void handle(Request request, Response response) {
            // Opens the Seam contexts this thread uses until endCall runs in the finally block.
            Lifecycle.beginCall();
            EntityManager entityManager = entityManagerFactory.createEntityManager();
            try {
                entityManager.getTransaction().begin();
                // This must be in the event context before any component is created, because
                // components such as EnvironmentService inject a field named entityManager.
                Contexts.getEventContext().set("entityManager", entityManager);
                // The request's browser looks the environment up once; its resource reads it from there too.
                PeachBrowser peachBrowser = (PeachBrowser) Component.getInstance(PeachBrowser.class);
                peachBrowser.setEnvironmentUid(request.getAttributes().get("environmentUid").toString());
                Environment environment = peachBrowser.getEnvironment();
                if (environment != null) {
                    Contexts.getEventContext().set("environment", environment);
                    super.handle(request, response);
                } else {
                    // With no environment, the resource is never reached, and the transaction is
                    // still committed below.
                    response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
                }
                entityManager.getTransaction().commit();
            } catch (RuntimeException e) {
                log.error("handle() " + request.getMethod() + " failed", e);
                if (entityManager.getTransaction().isActive()) {
                    entityManager.getTransaction().rollback();
                }
                response.setEntity(null);
                response.setStatus(Status.SERVER_ERROR_INTERNAL);
            } finally {
                // Runs on every path, so the entity manager and the Seam contexts are released
                // even after a failure.
                entityManager.close();
                Lifecycle.endCall();
            }
        }
    }
}
