/*
 * Receives one message from the page and answers through the callback.
 */
package com.sj33333.yimentong.partybuild.jsbridge;

public interface BridgeHandler {
    void handle(String data, ResponseCallback callback);
}
