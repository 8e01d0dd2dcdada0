/*
 * Registers two creature entity types under the "adaptivewarrior" namespace through a deferred
 * register, and supplies their attribute maps and spawn placement from two event handlers.
 * REGISTER has to be attached to the mod event bus for the type suppliers to resolve. The handlers
 * call get() only when their events fire, which is after entity types exist. Reading these
 * suppliers at class load would fail because nothing is registered yet.
 */
package com.obrizo.adaptivewarrior.registry;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.entity.CrafterEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTER =
            DeferredRegister.create(Registries.ENTITY_TYPE, "adaptivewarrior");

    /**
     * Both types share the same hitbox, 0.6 blocks wide by 1.95 tall, and a client tracking range
     * of 10 chunks.
     */
    public static final Supplier<EntityType<AdaptiveWarriorEntity>> ADAPTIVE_WARRIOR =
            REGISTER.register(
                    "adaptive_warrior",
                    () ->
                            EntityType.Builder.of(AdaptiveWarriorEntity::new, MobCategory.CREATURE)
                                    .sized(0.6F, 1.95F)
                                    .clientTrackingRange(10)
                                    .build("adaptive_warrior"));

    public static final Supplier<EntityType<CrafterEntity>> CRAFTER =
            REGISTER.register(
                    "crafter",
                    () ->
                            EntityType.Builder.of(CrafterEntity::new, MobCategory.CREATURE)
                                    .sized(0.6F, 1.95F)
                                    .clientTrackingRange(10)
                                    .build("crafter"));

    private ModEntities() {}

    /**
     * Each type receives the map built from its own createAttributes builder, and a living entity
     * type with no map cannot be spawned.
     */
    public static void onRegisterAttributes(EntityAttributeCreationEvent event) {
        event.put(ADAPTIVE_WARRIOR.get(), AdaptiveWarriorEntity.createAttributes().build());
        event.put(CRAFTER.get(), CrafterEntity.createAttributes().build());
    }

    /**
     * Only the warrior gets a placement rule: it spawns on the ground at the heightmap that
     * ignores leaves, filtered by checkSpawnRules, and REPLACE overrides any rule already set for
     * this type.
     */
    public static void onRegisterSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(
                ADAPTIVE_WARRIOR.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                AdaptiveWarriorEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
