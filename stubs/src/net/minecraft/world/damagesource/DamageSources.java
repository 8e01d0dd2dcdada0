// Stand-in for Minecraft's damage sources, with vanilla's tag membership for each type.
package net.minecraft.world.damagesource;

import static net.minecraft.tags.DamageTypeTags.*;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static DamageType type(String id, TagKey<DamageType>... tags) { return new DamageType(id, Set.of(tags)); }

    /**
     * Tag membership is fixed in code here; in the game it comes from data-pack tag files.
     */
    static final DamageType MOB = type("mob"), PLAYER = type("player"), ARROW = type("arrow", IS_PROJECTILE),
            EXPLOSION = type("explosion", IS_EXPLOSION), IN_FIRE = type("inFire", IS_FIRE),
            ON_FIRE = type("onFire", IS_FIRE, BYPASSES_ARMOR), FALL = type("fall", IS_FALL, BYPASSES_ARMOR),
            MAGIC = type("magic", WITCH_RESISTANT_TO, BYPASSES_ARMOR), STARVE = type("starve", BYPASSES_ARMOR),
            GENERIC = type("generic", BYPASSES_ARMOR);

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB, mob, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER, player, player); }
    public DamageSource arrow(@Nullable Entity arrow, @Nullable Entity owner) { return new DamageSource(ARROW, arrow, owner); }
    /**
     * Always the explosion type here; the game picks its player-explosion type when both entities
     * are given.
     */
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(EXPLOSION, direct, causing); }
    public DamageSource inFire() { return new DamageSource(IN_FIRE, null, null); }
    public DamageSource onFire() { return new DamageSource(ON_FIRE, null, null); }
    public DamageSource fall() { return new DamageSource(FALL, null, null); }
    public DamageSource magic() { return new DamageSource(MAGIC, null, null); }
    public DamageSource starve() { return new DamageSource(STARVE, null, null); }
    public DamageSource generic() { return new DamageSource(GENERIC, null, null); }
}
