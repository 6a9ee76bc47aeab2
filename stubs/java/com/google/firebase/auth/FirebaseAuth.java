// Stand-in for Firebase's com.google.firebase.auth.FirebaseAuth (not served by any registry here):
// the code only declares a field of this type.
package com.google.firebase.auth;

public class FirebaseAuth {
}
