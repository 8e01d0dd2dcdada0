// Stand-in for Minecraft's attribute supplier: the attributes an entity type has, with their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> bases;

    private AttributeSupplier(Map<Holder<Attribute>, Double> bases) { this.bases = Map.copyOf(bases); }

    public static Builder builder() { return new Builder(); }
    /**
     * Base values only; vanilla holds attribute instances and throws when asked for an attribute
     * never added.
     */
    public Map<Holder<Attribute>, Double> bases() { return bases; }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> a) { return add(a, a.value().defaultValue()); }
        public Builder add(Holder<Attribute> a, double base) { bases.put(a, base); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(bases); }
    }
}
