/*
 * Two callbacks, neither taking arguments nor returning a value.
 */
package com.example.androidapptemplate.interfaces;

public interface OnHomePressedListener {
    void onHomePressed();
    void onHomeLongPressed();
}
