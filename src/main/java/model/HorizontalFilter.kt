/*
 * Filter entry; its id identifies it when lists are diffed, and its action also counts in
 * equality.
 */
package model

data class HorizontalFilter(
    val id: Int,
    val title: String,
    val imageId: Int,
    val action: ( () -> Unit)
)
