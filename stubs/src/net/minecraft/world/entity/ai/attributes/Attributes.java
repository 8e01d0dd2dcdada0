// Stand-in for Minecraft's vanilla attributes, with their defaults and bounds.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;
import net.minecraft.core.Holder;

public final class Attributes {
    private Attributes() {}
    public static final Holder<Attribute> MAX_HEALTH = of("generic.max_health", 20, 1, 1024);
    public static final Holder<Attribute> FOLLOW_RANGE = of("generic.follow_range", 32, 0, 2048);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("generic.knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("generic.movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("generic.attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = of("generic.attack_knockback", 0, 0, 5);
    public static final Holder<Attribute> ARMOR = of("generic.armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of("generic.armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> STEP_HEIGHT = of("generic.step_height", 0.6, 0, 10);
    /**
     * No such list in vanilla, which also has many more attributes.
     */
    public static final List<Holder<Attribute>> ALL = List.of(MAX_HEALTH, FOLLOW_RANGE, KNOCKBACK_RESISTANCE,
            MOVEMENT_SPEED, ATTACK_DAMAGE, ATTACK_KNOCKBACK, ARMOR, ARMOR_TOUGHNESS, STEP_HEIGHT);

    /**
     * A direct holder, unlike vanilla's registered reference holders.
     */
    private static Holder<Attribute> of(String id, double def, double min, double max) { return Holder.direct(new Attribute(id, def, min, max)); }
}
