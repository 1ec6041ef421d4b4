/*
 * Compile-time constants for the app: a package name string, legal and company page links, a
 * support email and the splash countdown length.
 */
package com.example.androidemptyproject.config

/**
 * Each const val is inlined at compile time wherever it is used.
 */
object AppConfig {
    const val PACKAGE_NAME = "com.safevault.plantcare"
    const val PRIVACY_POLICY_URL =
        "https://app.legal-site.example/agreement/APP_ID_PLACEHOLDER/privacy"
    const val USER_AGREEMENT_URL =
        "https://app.legal-site.example/agreement/APP_ID_PLACEHOLDER/user"
    const val ABOUT_US_URL =
        "https://app.company-site.example/about"
    const val BUSINESS_COOPERATION_URL =
        "https://app.company-site.example/business"
    const val CONTACT_EMAIL = "support@company-site.example"

    /** 启动页倒计时（秒） */
    const val SPLASH_COUNTDOWN_SECONDS = 3

}
