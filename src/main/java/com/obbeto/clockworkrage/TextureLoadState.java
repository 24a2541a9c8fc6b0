/*
 * Integer codes for texture load status; the models shown start at waitload.
 */
package com.obbeto.clockworkrage;

public class TextureLoadState {
    public static final int waitload = 0, loaded = 1, created = 2;
}
