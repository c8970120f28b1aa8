/*
 * Ties each subscription warning to the button it needs. Hide goes with None and Suspended, and
 * Resolve with Expired and PaymentMethodUpdateRequired. Renew goes with the two non-trial expiry
 * warnings, and Subscribe with the three trial warnings.
 */
package com.telroro.client.view

enum class SubscriptionWarning(val buttonType: ButtonType) {
    None(ButtonType.Hide),
    Expired(ButtonType.Resolve),
    ExpiresImminently(ButtonType.Renew),
    ExpiresSoon(ButtonType.Renew),
    PaymentMethodUpdateRequired(ButtonType.Resolve),
    Suspended(ButtonType.Hide),
    TrialExpired(ButtonType.Subscribe),
    TrialExpiresImminently(ButtonType.Subscribe),
    TrialExpiresSoon(ButtonType.Subscribe);

    enum class ButtonType {
        Hide,
        Resolve,
        Renew,
        Subscribe
    }
}
