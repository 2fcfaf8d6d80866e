package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import com.akexorcist.localizationactivity.ui.LocalizationActivity

/**
 * Base of the screens that build themselves from a layout id: onCreate sets getLayout() as the
 * content view, then calls initView().
 */
abstract class BasedActivity : LocalizationActivity() {

    abstract fun getLayout(): Int

    abstract fun getRootView(): View

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        initView()
    }

    fun isWifiConnected(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }
}
