// Stand-in for Firebase Sessions' session event (a type that library code copied into the app names).
package com.google.firebase.sessions;

public class SessionEvent {
}
