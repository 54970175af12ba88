/*
 * Empty subclass of FirebaseMessagingService, so all message handling is inherited unchanged.
 */
package com.common.lib.tpxxtwservice;

import com.google.firebase.messaging.FirebaseMessagingService;

public class TpxxtwFirebaseMessagingService extends FirebaseMessagingService {
}
