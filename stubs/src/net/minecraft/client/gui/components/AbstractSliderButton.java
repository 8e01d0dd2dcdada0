// Stand-in for Minecraft's slider: a value from 0 to 1, set by where it is clicked.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();

    /**
     * Only clicks move this slider; the game's also follows dragging and arrow keys.
     */
    @Override public void onClick(double mouseX, double mouseY) { setValue((mouseX - (getX() + 4)) / (width - 8)); }

    private void setValue(double v) {
        double old = value;
        value = Mth.clamp(v, 0.0, 1.0);
        if (old != value) applyValue();
        updateMessage();
    }
}
