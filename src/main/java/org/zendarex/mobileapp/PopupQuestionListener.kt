/*
 * Callback that PopupQuestion invokes when its confirm button is tapped.
 */
package org.zendarex.mobileapp

interface PopupQuestionListener {
    fun onClickOk()
}
