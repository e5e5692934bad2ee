// Plain stand-in for Firebase's Kotlin entry point (com.google.firebase.ktx.Firebase).
package com.google.firebase.ktx

/** Receiver for the service extension properties, e.g. Firebase.analytics. */
object Firebase
