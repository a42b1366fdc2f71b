/*
 * Immutable pair of title and description for one landing message page.
 */
package com.dornetra.customViews

data class PagerMessage(val title: String, val description: String)
