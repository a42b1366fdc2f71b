package app.event

/**
 * selected is mutable so a selection can be toggled without copying the item.
 */
data class UserWithSelectionBox(val userId: String, val user: UserElasticSearchModel, var selected: Boolean = false)
