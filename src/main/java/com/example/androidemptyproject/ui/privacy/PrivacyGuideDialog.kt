/*
 * Shows a privacy notice dialog whose agree button follows a checkbox. The two link views open the
 * policy pages in WebViewActivity on top of the dialog without closing it. The dialog can't be
 * cancelled, so it ends only through agree or disagree. Each button dismisses it first and then
 * runs its own callback.
 */
package com.example.androidemptyproject.ui.privacy

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.ui.webview.WebViewActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 隐私须知弹窗（可点链接、勾选后才能同意）
 */
object PrivacyGuideDialog {

    fun show(
        activity: Activity,
        onAgreed: () -> Unit,
        onDisagreed: () -> Unit,
    ) {
        // The view is inflated with a null root because the dialog supplies its container through
        // setView, so any layout params on the XML root are ignored.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_guide, null)

        view.findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://news-app.example/agreement/AGREEMENT_ID/privacy",
                activity.getString(R.string.privacy_policy_title),
            )
        }
        view.findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://news-app.example/agreement/AGREEMENT_ID/user",
                activity.getString(R.string.user_agreement_title),
            )
        }

        val cbAgree = view.findViewById<CheckBox>(R.id.cb_agree)
        val btnAgree = view.findViewById<Button>(R.id.btn_agree)
        // The agree button's state before the first toggle comes from the layout; after that it
        // always matches the checkbox.
        cbAgree.setOnCheckedChangeListener { _, isChecked ->
            btnAgree.isEnabled = isChecked
        }

        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // neither callback is skipped that way.
        val dialog = MaterialAlertDialogBuilder(activity)
            .setView(view)
            .setCancelable(false)
            .create()

        // Click listeners are attached after create() because they need the dialog reference;
        // dismiss runs before the callback, so the callback runs with the dialog already closed.
        btnAgree.setOnClickListener {
            dialog.dismiss()
            onAgreed()
        }
        view.findViewById<View>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            onDisagreed()
        }

        dialog.show()
    }
}
