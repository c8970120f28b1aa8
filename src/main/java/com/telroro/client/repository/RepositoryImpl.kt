package com.telroro.client.repository

/**
 * A whole-second count; 60 equals one minute.
 */
private const val forceStartInfoUpdateAfterSeconds = 60

private const val STATE_SIGNUP = "signup"

private const val STATE_LOGIN = "login"

private const val STATE_SAVE_ACCOUNT = "save-account-android"

private const val STATE_CREATE_ACCOUNT = "create-account-android"
