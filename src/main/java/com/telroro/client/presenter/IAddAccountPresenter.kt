/*
 * Add-account form; inherits every action from IAbstractAccountPresenter unchanged.
 */
package com.telroro.client.presenter

interface IAddAccountPresenter : IAbstractAccountPresenter
