// Stand-in for InstanceIdResult of com.google.firebase:firebase-iid: the result of
// FirebaseInstanceId.getInstanceId() in the stand-in of that class.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
