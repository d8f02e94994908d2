package com.alravik.android.news.ui.listeners

/**
 * Hears the clicks of the create-account call to action; each button reports its own [Event].
 */
interface CreateAccountCTAListener {

    fun onEvent(event: Event)

    sealed class Event {
        object CreateAccountEvent : Event()
        object SignInEvent : Event()
        object DismissEvent : Event()
    }
}
