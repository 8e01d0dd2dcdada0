/*
 * Lets the player pick one warrior from a list the server sent. open shows the screen, and init
 * makes one button per warrior. Clicking a button sends OpenSpecific with that warrior's id to the
 * server and closes the picker. Cancel only closes it.
 */
package com.obrizo.adaptivewarrior.client.gui;

import com.obrizo.adaptivewarrior.network.ModNetworking;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Sélecteur de guerrier parmi une liste. */
public class WarriorPickerScreen extends Screen {

    private final List<ModNetworking.WarriorInfo> warriors;

    private WarriorPickerScreen(List<ModNetworking.WarriorInfo> warriors) {
        super(Component.translatable("gui.adaptivewarrior.picker_title"));
        this.warriors = warriors;
    }

    public static void open(List<ModNetworking.WarriorInfo> warriors) {
        Minecraft.getInstance().setScreen(new WarriorPickerScreen(warriors));
    }

    @Override
    protected void init() {
        int btnW = 240;
        int x = (width - btnW) / 2;
        // Rows begin at y 50, below the title drawn at y 24, and step down 24 pixels each.
        int y = 50;
        for (ModNetworking.WarriorInfo info : warriors) {
            // § codes color the level grey and the health red. For example, a warrior might show
            // "Name  [Lvl 3]  12.0/20.0❤".
            Component label = Component.literal(info.name()
                    + "  §7[Lvl " + info.level() + "]  §c" + info.hp() + "/" + info.maxHp() + "❤");
            addRenderableWidget(Button.builder(label, b -> {
                PacketDistributor.sendToServer(new ModNetworking.OpenSpecific(info.id()));
                onClose();
            }).bounds(x, y, btnW, 20).build());
            y += 24;
            // Listing stops once the next row would pass height - 60, keeping clear of the Cancel
            // button at height - 40. Warriors beyond that get no button.
            if (y > height - 60) break;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.adaptivewarrior.cancel"),
                b -> onClose()).bounds(x, height - 40, btnW, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 24, 0xFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        // The game is not paused in single player while the picker is open.
        return false;
    }
}
