// Stand-in for net.minecraft.client.gui.GuiGraphics: draws nothing, records every string drawn in order and counts fills.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();
    private int fills;

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills++;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        // Only the component's plain string is drawn and recorded; its styles and colours are
        // dropped here.
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    // The strings drawn so far, in drawing order.
    public List<String> drawnStrings() {
        return List.copyOf(drawn);
    }

    public int fillCount() {
        return fills;
    }
}
