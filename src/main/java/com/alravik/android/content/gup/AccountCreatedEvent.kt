/*
 * Event pairing the account-created id with the user's guid.
 */
package com.alravik.android.content.gup

class AccountCreatedEvent(userGuid: String) : BaseEvent(BaseEvent.AccountCreatedEventId, userGuid)
