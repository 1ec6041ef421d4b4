/*
 * Maps plant status codes and care-log type strings to display strings and colour resources. An
 * unknown status falls back to the healthy label and leaf colour, and an unknown care type falls
 * back to the status-update label, so any stored value yields some text.
 */
package com.example.androidemptyproject.data

import android.content.Context
import androidx.annotation.ColorRes
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.PlantEntity

/** 植物状态与养护类型的显示文字、颜色。 */
object PlantDisplayHelper {
    fun statusLabel(ctx: Context, status: String): String = ctx.getString(
        when (status) {
            PlantEntity.STATUS_DORMANT -> R.string.status_dormant
            PlantEntity.STATUS_SICK -> R.string.status_sick
            else -> R.string.status_healthy
        },
    )

    @ColorRes
    fun statusDotColorRes(status: String): Int = when (status) {
        PlantEntity.STATUS_DORMANT -> R.color.orange_accent
        PlantEntity.STATUS_SICK -> R.color.danger
        else -> R.color.leaf
    }

    fun careTypeLabel(ctx: Context, type: String): String = ctx.getString(
        when (type) {
            "water" -> R.string.care_water
            "fertilize" -> R.string.care_fertilize
            "prune" -> R.string.care_prune
            "repot" -> R.string.care_repot
            else -> R.string.care_status
        },
    )

    /**
     * Fills R.string.care_record_success with the label from careTypeLabel; for example, "water"
     * puts R.string.care_water's text into the placeholder.
     */
    fun careSuccessMessage(ctx: Context, type: String): String =
        ctx.getString(R.string.care_record_success, careTypeLabel(ctx, type))
}
