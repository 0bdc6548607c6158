// Stand-in for net.minecraft.client.gui.components.EditBox: a text field with a max length, hint and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private Component hint;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        onValueChange();
    }

    // Types at the end, without the characters chat forbids, up to the max length.
    public void insertText(String text) {
        // The game inserts at the cursor and replaces any selection; this stub has no cursor or
        // selection and always appends.
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        String typed = text.replaceAll("[\\x00-\\x1f\\x7f\u00a7]", "");
        if (typed.length() > room) {
            typed = typed.substring(0, room);
        }
        value = value + typed;
        onValueChange();
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This draws only the text; the game also draws the box's frame and a cursor.
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null) {
            graphics.drawString(font, hint, getX() + 4, textY, 0x707070);
        } else {
            graphics.drawString(font, value, getX() + 4, textY, 0xE0E0E0);
        }
    }
}
