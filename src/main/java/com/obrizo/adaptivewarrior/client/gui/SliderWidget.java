/*
 * A slider that maps its 0–1 position onto a float range and shows the translated key followed by
 * the value.
 */
package com.obrizo.adaptivewarrior.client.gui;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Petit slider générique pour les réglages numériques. */
public class SliderWidget extends AbstractSliderButton {

    private final String key;
    private final float min;
    private final float max;

    public SliderWidget(int x, int y, int w, int h, String key, float initial, float min, float max) {
        // The initial value is normalized to a 0–1 position. For example, initial 5 with min 0 and
        // max 10 gives 0.5, and values outside the range are clamped to the ends.
        super(x, y, w, h, Component.empty(), Mth.clamp((initial - min) / (max - min), 0f, 1f));
        this.key = key;
        this.min = min;
        this.max = max;
        // The message starts empty in super, so the label is built once here.
        updateMessage();
    }

    public float getValue() {
        // This is the inverse mapping: a position of 0.5 with range 0–10 gives 5.0.
        return (float) (min + value * (max - min));
    }

    @Override
    protected void updateMessage() {
        setMessage(Component.translatable(key).append(": " + String.format("%.2f", getValue())));
    }

    @Override
    protected void applyValue() {
        // La valeur est lue à la demande via getValue().
    }
}
