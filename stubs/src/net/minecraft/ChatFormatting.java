// Stand-in for Minecraft's chat formatting codes (only the colour the host uses for failures) and their stripping.
package net.minecraft;

public enum ChatFormatting {
    RED;

    public static String stripFormatting(String text) { return text.replaceAll("\u00A7.", ""); }
}
