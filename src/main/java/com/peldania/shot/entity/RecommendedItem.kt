/*
 * Immutable data for one recommended entry, including how many recommended it and by whom.
 */
package com.peldania.shot.entity

data class RecommendedItem(
    val id: Int,
    val title: String,
    val image: String,
    val type: String,
    val recommendCount: Int,
    val recommendedBy: String
)
