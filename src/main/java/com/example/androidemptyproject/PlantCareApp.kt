/*
 * Passes the Application Context to UserPrefs, FeaturePrefs and CareChecklistPrefs in onCreate.
 * Android runs this before any activity is created, so later reads of those objects, such as the
 * token lookup in NetworkManager's interceptor, find them initialised.
 */
package com.example.androidemptyproject

import android.app.Application
import com.example.androidemptyproject.util.CareChecklistPrefs
import com.example.androidemptyproject.util.FeaturePrefs
import com.example.androidemptyproject.util.UserPrefs

/** 启动时给各个偏好设置对象一次 Context。 */
class PlantCareApp : Application() {
    override fun onCreate() {
        super.onCreate()
        UserPrefs.init(this)
        FeaturePrefs.init(this)
        CareChecklistPrefs.init(this)
    }
}
