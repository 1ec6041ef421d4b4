package com.example.androidemptyproject.util

/** 未登录时上传图片 */
class AuthRequiredException : IllegalStateException("需要登录后才能上传图片")
