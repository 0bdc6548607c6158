// Stand-in for net.minecraft.client.gui.Font: a fixed-width font that draws nothing.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text == null ? 0 : 6 * text.length();
    }
}
