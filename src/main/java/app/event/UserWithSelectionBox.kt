package app.event

/**
 * isSelected is mutable so a selection can be toggled without copying the item.
 */
data class UserWithSelectionBox(val userId: String, val user: UserElasticSearchModel, var isSelected: Boolean = false)
