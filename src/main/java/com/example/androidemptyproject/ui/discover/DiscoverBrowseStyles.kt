package com.example.androidemptyproject.ui.discover

/** 我的植物列表的浏览样式（R.string.plants_layout_style）。 */
object DiscoverBrowseStyles {
    /** 按最近养护日期分组。 */
    fun useTimeline(style: String): Boolean = style == "care_timeline"

    /** 每行带勾选框的养护清单。 */
    fun useChecklist(style: String): Boolean = style == "checklist_board"
}
