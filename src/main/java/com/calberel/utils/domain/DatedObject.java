package com.calberel.utils.domain;

/**
 * An entity known by its uid that records when it was created and last modified.
 */
public interface DatedObject {

    /**
     * APIUtils writes this uid as the identity in JSON and XML.
     */
    String getUid();
}
