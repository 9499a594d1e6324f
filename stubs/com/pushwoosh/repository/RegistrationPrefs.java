// Stand-in for Pushwoosh's registration preferences (a type that library code copied into the app names).
package com.pushwoosh.repository;

public class RegistrationPrefs {
}
