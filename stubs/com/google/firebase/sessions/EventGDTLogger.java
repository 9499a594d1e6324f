// Stand-in for Firebase Sessions' event logger (a type that library code copied into the app names).
package com.google.firebase.sessions;

public class EventGDTLogger {
}
