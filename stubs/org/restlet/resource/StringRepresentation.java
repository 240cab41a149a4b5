// Stand-in for Restlet 1.x's StringRepresentation: content held as text.
package org.restlet.resource;

import org.restlet.data.MediaType;

public class StringRepresentation extends Representation {

    private final String text;

    public StringRepresentation(CharSequence text, MediaType mediaType) {
        super(mediaType);
        // Null text throws here; Restlet's keeps null.
        this.text = text.toString();
    }

    public String getText() {
        return text;
    }
}
