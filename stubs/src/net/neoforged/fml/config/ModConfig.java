// Stand-in for FML's config kinds.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
