package com.calberel.utils.domain;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class APIUtils {

    /**
     * Only the uid is written, as the object's identity.
     */
    public static JSONObject getIdentityJSONObject(DatedObject object) throws JSONException {
        JSONObject identity = new JSONObject();
        identity.put("uid", object.getUid());
        return identity;
    }

    /**
     * An empty element named after the object's class, with its uid as an attribute.
     */
    public static Element getIdentityElement(Document document, DatedObject object) {
        // The name is taken from the runtime class, so a subclass gets its own element name.
        Element element = document.createElement(object.getClass().getSimpleName());
        element.setAttribute("uid", object.getUid());
        return element;
    }

    /**
     * An element holding the text; null gives an empty element.
     */
    public static Element getElement(Document document, String name, String text) {
        Element element = document.createElement(name);
        if (text != null) {
            element.setTextContent(text);
        }
        return element;
    }
}
