// Stand-in for Mojang's input constants (GLFW key codes).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}
    public static final int KEY_K = 75;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
