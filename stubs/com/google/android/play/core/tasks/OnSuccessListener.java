// Stand-in for Play Core's Task listener: gets a stand-in task's result.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
