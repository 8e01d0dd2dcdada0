/*
 * Registers the /crafter command tree with Brigadier and implements its four handlers, each of
 * which acts only when the source is a server player and returns 0 otherwise. summon creates a
 * Crafter in front of the player and records the player as its owner. quest, cancel and status
 * each find a Crafter through CrafterEntity.nearest and then assign, cancel or report its gather
 * quest. Handlers return 1 on success and 0 on failure, and Brigadier reports that number as the
 * command result.
 */
package com.obrizo.adaptivewarrior.command;

import com.obrizo.adaptivewarrior.entity.CrafterEntity;
import com.obrizo.adaptivewarrior.registry.ModEntities;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

/**
 * /crafter commands -- summon and manage Crafter agents.
 */
public final class CrafterCommands {

    private CrafterCommands() {}

    /**
     * Permission level 0 lets any source through. The quest branch runs only when both an item and
     * an amount are given, and the parser rejects amounts outside 1 to 1024, so quest never sees
     * such a value.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext ctxBuild) {
        dispatcher.register(Commands.literal("crafter")
                .requires(s -> s.hasPermission(0))
                .then(Commands.literal("summon")
                        .executes(CrafterCommands::summon))
                .then(Commands.literal("cancel")
                        .executes(CrafterCommands::cancel))
                .then(Commands.literal("status")
                        .executes(CrafterCommands::status))
                .then(Commands.literal("quest")
                        .then(Commands.argument("item", ItemArgument.item(ctxBuild))
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1, 1024))
                                        .executes(CrafterCommands::quest)))));
    }

    private static int summon(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        ServerLevel level = sp.serverLevel();
        // create can return null, and then the command returns 0 without any message.
        CrafterEntity c = ModEntities.CRAFTER.get().create(level);
        if (c == null) return 0;
        // The view vector is scaled to 2.5 blocks, pitch included: a player at (10, 64, 0) looking
        // straight along +X puts the Crafter at (12.5, 64, 0), and looking down puts it lower.
        Vec3 pos = sp.position().add(sp.getViewVector(1f).scale(2.5));
        // Adding 180 degrees to the player's yaw turns the Crafter to face the player, with level
        // pitch.
        c.moveTo(pos.x, pos.y, pos.z, sp.getYRot() + 180f, 0f);
        c.setOwnerUuid(sp.getUUID());
        c.setDisplayNameString("Crafter");
        // finalizeSpawn runs before addFreshEntity, with the COMMAND spawn type and no group data.
        c.finalizeSpawn(level, level.getCurrentDifficultyAt(c.blockPosition()), MobSpawnType.COMMAND, null);
        level.addFreshEntity(c);
        ctx.getSource().sendSuccess(() -> Component.translatable("message.crafter.summoned"), false);
        return 1;
    }

    private static int quest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        // The same nearest lookup is used by quest, cancel and status, and a null result is always
        // reported as message.crafter.none.
        CrafterEntity c = CrafterEntity.nearest(sp.serverLevel(), sp);
        if (c == null) {
            ctx.getSource().sendFailure(Component.translatable("message.crafter.none"));
            return 0;
        }
        ItemInput input = ItemArgument.getItem(ctx, "item");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        c.assignGatherQuest(input.getItem(), amount);
        // The item's name is turned into a plain string before the message lambda captures it.
        String iname = input.getItem().getDescription().getString();
        ctx.getSource().sendSuccess(() -> Component.translatable("message.crafter.quest_set", amount, iname), false);
        return 1;
    }

    private static int cancel(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        CrafterEntity c = CrafterEntity.nearest(sp.serverLevel(), sp);
        if (c == null) {
            ctx.getSource().sendFailure(Component.translatable("message.crafter.none"));
            return 0;
        }
        c.cancelQuest();
        ctx.getSource().sendSuccess(() -> Component.translatable("message.crafter.cancelled"), false);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        CrafterEntity c = CrafterEntity.nearest(sp.serverLevel(), sp);
        if (c == null) {
            ctx.getSource().sendFailure(Component.translatable("message.crafter.none"));
            return 0;
        }
        // Having no quest is reported as a success with result 1, not as a failure.
        if (!c.hasQuest()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("message.crafter.no_quest"), false);
            return 1;
        }
        String iname = c.getQuestItem().getDescription().getString();
        // The section-sign codes colour the line, which reads as name, gathered count, target
        // amount and item, for example Crafter: 12/64 followed by the item name.
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format("\u00A7e%s\u00A77: \u00A7a%d\u00A77/\u00A7a%d \u00A77%s",
                        c.getDisplayNameString(), c.getGathered(), c.getQuestAmount(), iname)), false);
        return 1;
    }
}
