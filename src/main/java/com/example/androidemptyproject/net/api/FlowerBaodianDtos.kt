package com.example.androidemptyproject.net.api

import com.google.gson.annotations.SerializedName

/** 宝典文章。列表里 content 可为空，详情带正文。 */
data class FlowerArticleDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("content") val content: String? = null,
)

/** 文章分页。 */
data class FlowerArticlePage(
    @SerializedName("items") val items: List<FlowerArticleDto> = emptyList(),
)

/** 种植日历的一行：某月、某地区的播种/定植/扦插/移栽/采收。 */
data class FlowerCalendarRowDto(
    @SerializedName("month") val month: Int = 0,
    @SerializedName("sowing") val sowing: String? = null,
    @SerializedName("planting") val planting: String? = null,
    @SerializedName("cutting") val cutting: String? = null,
    @SerializedName("transplant") val transplant: String? = null,
    @SerializedName("harvest") val harvest: String? = null,
)

/** 宝典栏目（如养护植物）；typeKey 对应 CareTypeIcons。 */
data class FlowerCategoryDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("type_key") val typeKey: String? = null,
)
