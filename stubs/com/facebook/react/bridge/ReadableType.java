// Stand-in for React Native's ReadableType: the kinds a Dynamic value can have.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
