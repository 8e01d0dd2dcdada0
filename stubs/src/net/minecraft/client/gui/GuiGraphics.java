// Stand-in for Minecraft's GUI drawing: draws nothing, records each string drawn and where.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<Drawn> strings = new ArrayList<>();

    public PoseStack pose() { return pose; }

    /**
     * Nothing is rendered and colour and shadow are ignored; the text is only recorded, minus
     * formatting codes.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(new Drawn(ChatFormatting.stripFormatting(text), pose.x() + x, pose.y() + y));
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }
    /**
     * Empty, like renderOutline, where Minecraft fills the area.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void renderOutline(int x, int y, int width, int height, int color) {}

    public record Drawn(String text, int x, int y) {}
}
