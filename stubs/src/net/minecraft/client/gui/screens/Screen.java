// Stand-in for Minecraft's screen: a title, its widgets, clicks, scrolling and closing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
    public List<AbstractWidget> children() { return widgets; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        // Every init rebuilds the widgets here; the game builds them once, later only
        // repositioning.
        widgets.clear();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) w.render(g, mouseX, mouseY, partialTick);
    }

    /** The first widget under the mouse that takes the click gets it. */
    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) if (w.mouseClicked(mx, my, button)) return true;
        return false;
    }

    /**
     * Always false here; the game passes scrolling to the widget under the mouse.
     */
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) { return false; }
    public boolean isPauseScreen() { return true; }
    public void removed() {}
    public void onClose() { minecraft.setScreen(null); }
}
