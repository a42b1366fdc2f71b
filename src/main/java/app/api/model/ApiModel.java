package app.api.model;

import java.io.Serializable;

/**
 * Common serializable base for API model classes.
 */
public interface ApiModel extends Serializable {
}
