/*
 * Marker tag kinds that ClickableMarkerManager compares by identity to route clicks.
 */
package app.model;

public enum MarkerTag {
    EVENT, CLUSTER_EVENT, CLUSTER_UPFOR, UP_FOR
}
