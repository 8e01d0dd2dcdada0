package com.obrizo.adaptivewarrior.client.gui;

import com.obrizo.adaptivewarrior.menu.WarriorMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Interface d'échange avec le guerrier : son sac (6 slots d'équipement + 27 sac)
 * au-dessus de l'inventaire du joueur, et un bouton pour ouvrir les réglages.
 */
public class WarriorScreen extends AbstractContainerScreen<WarriorMenu> {

    // Mise en page : sac (3 lignes de 9) en haut, inventaire du joueur dessous.
    private static final int W = 230;
    /**
     * 230x236 panel. super.init centres it through leftPos and topPos.
     */
    private static final int H = 236;

    public WarriorScreen(WarriorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = W;
        this.imageHeight = H;
        this.inventoryLabelY = -100; // on dessine l'étiquette d'inventaire nous-mêmes
        this.titleLabelX = 8;
        this.titleLabelY = 6;
    }

    @Override
    protected void init() {
        // Must run first so leftPos and topPos are set before the button is placed relative to
        // them.
        super.init();
        addRenderableWidget(Button.builder(
                Component.translatable("gui.adaptivewarrior.open_settings"),
                b -> {
                    int id = menu.getWarriorId();
                    // A negative id means no warrior is known, so the button does nothing.
                    if (id >= 0) {
                        Minecraft.getInstance().setScreen(new WarriorSettingsScreen(id));
                    }
                }).bounds(leftPos + W - 78, topPos + 4, 74, 16).build());
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Titre
        g.drawString(font, title, titleLabelX, titleLabelY, 0x303030, false);
        // Étiquette du sac du guerrier (au-dessus des slots)
        g.drawString(font, Component.translatable("gui.adaptivewarrior.backpack_label"), 44, 8, 0x303030, false);
        // Étiquette de l'inventaire joueur (au-dessus de ses slots)
        g.drawString(font, playerInventoryTitle, 44, 144, 0x303030, false);
        // Résumé du guerrier dans la colonne de gauche
        var w = menu.getWarrior();
        // The warrior can be null on the client; the summary is then skipped.
        if (w != null) {
            var m = w.getMemory();
            int sy = 154;
            int x = 8;
            g.drawString(font, "Lvl " + w.getWarriorLevel(), x, sy, 0x3050A0, false);
            // The cast drops the fraction, so 12.9 XP shows as 12.
            g.drawString(font, "XP " + (long) m.getCombatXp(), x, sy + 10, 0x308030, false);
            g.drawString(font, "Kill " + m.getKillsAvenged(), x, sy + 20, 0xA03030, false);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // Fond
        g.fill(x, y, x + W, y + H, 0xFFC6C6C6);
        g.renderOutline(x, y, W, H, 0xFF373737);

        // Slots d'équipement (6) colonne gauche
        int[][] eq = {{8, 18}, {8, 40}, {8, 66}, {8, 88}, {8, 110}, {8, 132}};
        // These frames are only drawn. Real slot positions come from WarriorMenu, so both must
        // change together. Spacing is 22 px, except 26 between the second and third.
        for (int[] s : eq) {
            drawSlot(g, x + s[0], y + s[1]);
        }
        // Sac du guerrier : 3 lignes de 9 (44 + col*18, 18 + row*18)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows at y 18, 36, 54. The last column starts at 44 + 8*18 = 188.
                drawSlot(g, x + 44 + col * 18, y + 18 + row * 18);
            }
        }
        // Inventaire du joueur : 3 lignes à partir de (44, 154)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows at y 154, 172, 190, directly under the inventory label at 144.
                drawSlot(g, x + 44 + col * 18, y + 154 + row * 18);
            }
        }
        // Hotbar du joueur
        for (int col = 0; col < 9; col++) {
            // 154 + 58 = 212 leaves a 4 px gap after the last row, which ends at 208. The bottom
            // edge at 228 stays inside the 236 panel.
            drawSlot(g, x + 44 + col * 18, y + 154 + 58);
        }
    }

    /** Dessine un slot (cadre gris 18x18, fond sombre). */
    private void drawSlot(GuiGraphics g, int x, int y) {
        // The frame sits 1 px outside the 16x16 cell, making it 18 wide, the grid step.
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
        g.fill(x, y, x + 16, y + 16, 0xFF373737);
    }
}
