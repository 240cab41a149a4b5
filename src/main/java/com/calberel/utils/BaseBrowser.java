package com.calberel.utils;

import java.io.Serializable;

/**
 * Base of the request-scoped browsers that look up the entities a request addresses.
 */
public abstract class BaseBrowser implements Serializable {
}
