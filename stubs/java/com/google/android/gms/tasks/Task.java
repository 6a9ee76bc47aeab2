// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served by any registry
// here): the stand-ins finish their work before returning a Task, so a listener added to one is
// told at once. It carries no result.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
