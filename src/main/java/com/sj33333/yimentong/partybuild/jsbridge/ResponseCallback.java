/*
 * Single-method callback that is handed one String of response data.
 */
package com.sj33333.yimentong.partybuild.jsbridge;

public interface ResponseCallback {
    void onResponse(String data);
}
