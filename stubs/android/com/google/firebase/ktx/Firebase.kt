// Stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx), because Firebase is not
// served by the package registry here. It is only the receiver of the ktx extensions.
package com.google.firebase.ktx

object Firebase
