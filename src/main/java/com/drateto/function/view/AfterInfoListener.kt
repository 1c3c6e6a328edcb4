/*
 * Callback that AfterInfoWebView invokes when its page asks to go back.
 */
package com.drateto.function.view

interface AfterInfoListener {
     fun onBack()
}
