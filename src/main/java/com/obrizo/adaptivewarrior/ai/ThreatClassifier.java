package com.obrizo.adaptivewarrior.ai;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;

/** Converts a Minecraft {@link DamageSource} into one of our {@link LearningMemory.ThreatType} buckets. */
public final class ThreatClassifier {

    private ThreatClassifier() {}

    /**
     * Checks run in order, and a source with several tags lands in the first match. For example, a
     * source tagged both fire and projectile counts as FIRE.
     */
    public static LearningMemory.ThreatType classify(DamageSource source) {
        if (source.is(DamageTypeTags.IS_EXPLOSION)) return LearningMemory.ThreatType.EXPLOSION;
        if (source.is(DamageTypeTags.IS_FIRE)) return LearningMemory.ThreatType.FIRE;
        if (source.is(DamageTypeTags.IS_FALL)) return LearningMemory.ThreatType.FALL;
        if (source.is(DamageTypeTags.IS_PROJECTILE)) return LearningMemory.ThreatType.PROJECTILE;
        // Magic-ish sources not covered by tags above (witch-resisted damage, armor-bypassing without a direct entity)
        boolean armorBypassingIndirect = source.is(DamageTypeTags.BYPASSES_ARMOR)
                && source.getDirectEntity() == null;
        // Armor-bypassing damage counts as MAGIC only when no direct entity delivered it.
        if (source.is(DamageTypeTags.WITCH_RESISTANT_TO) || armorBypassingIndirect) {
            return LearningMemory.ThreatType.MAGIC;
        }
        // Melee means the entity that caused the damage is also the one that dealt it directly.
        // Thrown or shot damage has a separate direct entity and falls through to OTHER unless
        // tagged earlier.
        if (source.getDirectEntity() != null && source.getEntity() == source.getDirectEntity()) {
            // Melee: the attacker itself dealt the hit
            return LearningMemory.ThreatType.MELEE_PHYSICAL;
        }
        // Everything else
        return LearningMemory.ThreatType.OTHER;
    }
}
