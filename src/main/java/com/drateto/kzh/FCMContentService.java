/*
 * Inherits all token handling from FirebaseInstanceIdService, adding nothing.
 */
package com.drateto.kzh;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMContentService extends FirebaseInstanceIdService {
}
