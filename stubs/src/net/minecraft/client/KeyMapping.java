// Stand-in for Minecraft's key mapping: a named key that counts its presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final IKeyConflictContext context;
    private final int keyCode;
    private int clickCount;

    /**
     * Name, input type and category are dropped here; Minecraft's key mapping keeps them.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.context = context;
        this.keyCode = keyCode;
    }

    public int getKeyCode() { return keyCode; }
    public IKeyConflictContext getKeyConflictContext() { return context; }
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
