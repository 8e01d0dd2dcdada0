// Stand-in for NeoForge's spawn egg whose entity type is looked up when asked.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Unlike NeoForge's class, this stub registers no dispenser behavior or egg colors.
 */
public class DeferredSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int background, int highlight, Properties properties) {
        super(null, background, highlight, properties);
        this.type = type;
    }

    @Override public EntityType<?> getType(ItemStack stack) { return type.get(); }
}
