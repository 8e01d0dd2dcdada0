/*
 * Builds a NeoForge config spec once, in a static initializer, and keeps a static handle for each
 * of the six values so other code can read them. All six entries sit inside one "defaults"
 * section. Each number has a default plus a lower and upper bound, and the one switch is a plain
 * true/false value.
 */
package com.obrizo.adaptivewarrior.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Configurable defaults and limits for the Adaptive Warrior mod. */
public final class WarriorConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue DEFAULT_HEALTH;
    public static final ModConfigSpec.DoubleValue DEFAULT_DAMAGE;
    public static final ModConfigSpec.DoubleValue DEFAULT_LEARNING_RATE;
    public static final ModConfigSpec.DoubleValue DEFAULT_MAX_RESISTANCE;
    public static final ModConfigSpec.BooleanValue ALLOW_ATTACK_PLAYERS;
    public static final ModConfigSpec.DoubleValue MENU_RANGE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // push opens the "defaults" section that every entry below belongs to, and the matching
        // pop must come before build so the spec is built at the root level.
        b.comment("Adaptive Warrior — global defaults & limits").push("defaults");

        DEFAULT_HEALTH = b.comment("Default max health for newly summoned warriors")
                .defineInRange("defaultHealth", 40.0d, 1.0d, 1024.0d);
        DEFAULT_DAMAGE = b.comment("Default attack damage")
                .defineInRange("defaultDamage", 6.0d, 0.0d, 200.0d);
        DEFAULT_LEARNING_RATE = b.comment("How fast warriors adapt (0..1)")
                .defineInRange("defaultLearningRate", 0.15d, 0.0d, 1.0d);
        // The upper bound of 0.95 keeps this value below 1.0, whatever is written in the config
        // file.
        DEFAULT_MAX_RESISTANCE = b.comment("Hard cap on learned per-type resistance (0..0.95)")
                .defineInRange("maxResistance", 0.75d, 0.0d, 0.95d);
        ALLOW_ATTACK_PLAYERS = b.comment("Globally allow warriors to target players")
                .define("allowAttackPlayers", true);
        MENU_RANGE = b.comment("How close you must be to open a warrior's menu")
                .defineInRange("menuRange", 12.0d, 1.0d, 64.0d);

        b.pop();
        // SPEC is assigned last, after every value handle has been defined on the builder.
        SPEC = b.build();
    }

    /**
     * The private constructor prevents instances, since the class only holds static config
     * handles.
     */
    private WarriorConfig() {}
}
