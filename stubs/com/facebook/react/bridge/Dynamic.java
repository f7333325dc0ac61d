// Stand-in for React Native's Dynamic (a value of a JS-given type): only the members OverridingUtil calls.
package com.facebook.react.bridge;

public interface Dynamic {
    ReadableType getType();

    double asDouble();

    String asString();
}
