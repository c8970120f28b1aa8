/*
 * Subclassing TypeReference captures BackgroundMessageListResetNotifier as a generic type token
 * that Kodein can read.
 */
package com.telroro.client.config

import com.telroro.client.presenter.impl.BackgroundMessageListResetNotifier

import org.kodein.type.TypeReference

class Presenters17_6_BackgroundMessageListResetNotifierRef : TypeReference<BackgroundMessageListResetNotifier>()
