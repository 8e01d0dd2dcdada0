// Stand-in for NeoForge's key conflict contexts: IN_GAME is active only while no screen is open.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    GUI { @Override public boolean isActive() { return Minecraft.getInstance().screen != null; } },
    IN_GAME { @Override public boolean isActive() { return !GUI.isActive(); } }
}
