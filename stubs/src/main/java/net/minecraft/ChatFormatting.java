// Stand-in for Minecraft's ChatFormatting: the text colours the mod styles messages with.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY,
    DARK_PURPLE,
    GRAY,
    RED
}
