/*
 * Receives a request's answer as text, on whichever thread calls it.
 */
package com.ixnevio.gamecenter.net;

public interface CallBack {
    void callBack(String str);
}
