/*
 * Account form that also carries the accountId being reconfigured.
 */
package com.telroro.client.presenter

interface IReconfigureAccountPresenter : IAbstractAccountPresenter {
    var accountId: Long
}
