// Stand-in for Minecraft's text field: its text, cut at the maximum length, and a hint shown while empty.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Only truncates; Minecraft's also applies the filter, moves the cursor and calls the
     * responder.
     */
    public void setValue(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }

    public void setMaxLength(int max) {
        maxLength = max;
        setValue(value);
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        if (!value.isEmpty()) g.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
        else if (hint != null) g.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, 0x707070);
    }
}
