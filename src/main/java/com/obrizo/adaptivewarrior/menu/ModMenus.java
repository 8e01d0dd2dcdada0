/*
 * Creates the mod's menu-type registry under the "adaptivewarrior" namespace and registers one
 * menu type, the Adaptive Warrior container.
 */
package com.obrizo.adaptivewarrior.menu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu type registry.
 */
public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> REGISTER =
            DeferredRegister.create(Registries.MENU, "adaptivewarrior");

    /**
     * The factory maps to WarriorMenu's buffer-reading constructor, and both WarriorMenu
     * constructors call get() on this supplier.
     */
    public static final Supplier<MenuType<WarriorMenu>> WARRIOR_MENU =
            REGISTER.register("warrior_menu", () -> IMenuTypeExtension.create(WarriorMenu::new));

    private ModMenus() {}
}
