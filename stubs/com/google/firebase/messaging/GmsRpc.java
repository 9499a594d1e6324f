// Stand-in for Firebase's GmsRpc (a type that library code copied into the app names).
package com.google.firebase.messaging;

public class GmsRpc {
}
