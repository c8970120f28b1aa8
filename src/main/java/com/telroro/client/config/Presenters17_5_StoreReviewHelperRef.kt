/*
 * Subclassing TypeReference captures StoreReviewHelper as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.presenter.impl.StoreReviewHelper

import org.kodein.type.TypeReference

class Presenters17_5_StoreReviewHelperRef : TypeReference<StoreReviewHelper>()
