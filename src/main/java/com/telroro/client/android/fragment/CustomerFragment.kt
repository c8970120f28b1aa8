package com.telroro.client.android.fragment

import com.telroro.client.presenter.ICustomerPresenter.Country
import java.util.Locale

// Falls back to the unchanged country if the name can't be localized
fun Country.getLocalizedCountry(): Country {
  return try {
    // Name is in the default locale's language, e.g. "SE" gives "Sweden" in English.
    Country(
      code,
      Locale(Locale.getDefault().language, code).displayCountry
    )
  } catch (_: Throwable) {
    this
  }
}
