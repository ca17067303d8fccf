/*
 * Lets a screen receive the page title reported by a hosted web view.
 */
package com.syvato.commonlib.webview

interface IWebPageView {
    fun setTitle(title: String)
}
