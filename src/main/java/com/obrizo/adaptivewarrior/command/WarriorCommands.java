/*
 * Registers the /warrior tree and implements its handlers. Most handlers find a warrior either by
 * nearness through ModNetworking.findNearestWarrior or by the name argument through named and
 * AdaptiveWarriorEntity.findByName in the player's level. They then summon, list, report, open the
 * config menu, teleport, recall, retarget, apply a preset or discard it. Three suggestion
 * providers fill tab completion for warrior names, target names and preset names. Handlers return
 * 1 or a count on success and 0 on failure. Only kill and killAll check ownership.
 */
package com.obrizo.adaptivewarrior.command;

import com.obrizo.adaptivewarrior.ai.LearningMemory;
import com.obrizo.adaptivewarrior.ai.WarriorPreset;
import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.network.ModNetworking;
import com.obrizo.adaptivewarrior.registry.ModEntities;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

/**
 * /warrior command tree -- summon, list, config, kill, tp to warriors.
 */
public final class WarriorCommands {

    private WarriorCommands() {}

    // ---- Custom suggestion: live warrior names ----
    // All warriors in the executing player's level are suggested.
    private static final SuggestionProvider<CommandSourceStack> WARRIOR_NAMES = (ctx, builder) -> {
        // Sources that are not players get no suggestions at all.
        var entity = ctx.getSource().getEntity();
        if (entity instanceof ServerPlayer sp) {
            List<String> names = new ArrayList<>();
            for (AdaptiveWarriorEntity w : AdaptiveWarriorEntity.allIn(sp.serverLevel())) {
                names.add(quoteIfNeeded(w.getDisplayNameString()));
            }
            return SharedSuggestionProvider.suggest(names, builder);
        }
        return Suggestions.empty();
    };

    /** Wrap a name in quotes if it contains a space (so Brigadier accepts it as one token). */
    private static String quoteIfNeeded(String s) {
        // For example, Ironblade the Bold becomes "Ironblade the Bold" with quotes, while a name
        // without spaces is returned unchanged.
        return s.contains(" ") ? "\"" + s + "\"" : s;
    }

    // ---- Custom suggestion: target names (warrior names + online player names) ----
    // Includes the warriors in the player's level AND all online players. The argument is a
    // greedy string, so names with spaces are left unquoted.
    private static final SuggestionProvider<CommandSourceStack> TARGET_NAMES = (ctx, builder) -> {
        // The list is built for any source, but warrior names are added only for a player source,
        // and duplicates between warrior and player names are kept.
        List<String> names = new ArrayList<>();
        var entity = ctx.getSource().getEntity();
        if (entity instanceof ServerPlayer sp) {
            for (AdaptiveWarriorEntity w : AdaptiveWarriorEntity.allIn(sp.serverLevel())) {
                names.add(w.getDisplayNameString());
            }
        }
        // Player names come from every online player on the server, not only from the executing
        // player's level.
        for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers()) {
            names.add(p.getGameProfile().getName());
        }
        return SharedSuggestionProvider.suggest(names, builder);
    };

    // ---- Custom suggestion: preset names ----
    private static final SuggestionProvider<CommandSourceStack> PRESET_NAMES = (ctx, builder) -> {
        List<String> names = new ArrayList<>();
        // Names are lowercased, and preset matches them ignoring case, so the suggestions resolve.
        for (WarriorPreset p : WarriorPreset.values()) names.add(p.name().toLowerCase());
        return SharedSuggestionProvider.suggest(names, builder);
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // config and status fall back to the nearest warrior when no name is given. kill, tp and
        // recall require a name. target uses a greedy string that takes the rest of the input,
        // spaces included, while the other name arguments use string(), which needs quotes for
        // names with spaces.
        dispatcher.register(Commands.literal("warrior")
                .requires(s -> s.hasPermission(0))
                .then(Commands.literal("summon")
                        .executes(WarriorCommands::summon))
                .then(Commands.literal("list")
                        .executes(WarriorCommands::list))
                .then(Commands.literal("cleartarget")
                        .executes(WarriorCommands::clearTarget))
                .then(Commands.literal("killall")
                        .executes(WarriorCommands::killAll))
                .then(Commands.literal("config")
                        .executes(WarriorCommands::configNearest)
                        .then(Commands.argument("name", StringArgumentType.string())
                                .suggests(WARRIOR_NAMES)
                                .executes(WarriorCommands::configNamed)))
                .then(Commands.literal("status")
                        .executes(WarriorCommands::statusNearest)
                        .then(Commands.argument("name", StringArgumentType.string())
                                .suggests(WARRIOR_NAMES)
                                .executes(WarriorCommands::statusNamed)))
                .then(Commands.literal("kill")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .suggests(WARRIOR_NAMES)
                                .executes(WarriorCommands::kill)))
                .then(Commands.literal("tp")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .suggests(WARRIOR_NAMES)
                                .executes(WarriorCommands::tp)))
                .then(Commands.literal("recall")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .suggests(WARRIOR_NAMES)
                                .executes(WarriorCommands::recall)))
                .then(Commands.literal("target")
                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                .suggests(TARGET_NAMES)
                                .executes(WarriorCommands::target)))
                .then(Commands.literal("preset")
                        .then(Commands.argument("preset", StringArgumentType.string())
                                .suggests(PRESET_NAMES)
                                .executes(WarriorCommands::preset)))
        );
    }

    // ---- helpers ----

    /** Resolve the {@code name} argument to a warrior in the player's level. */
    private static AdaptiveWarriorEntity named(CommandContext<CommandSourceStack> ctx) {
        // Returns null both for non-player sources and for unknown names, and callers report both
        // cases as not_found.
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return null;
        String name = StringArgumentType.getString(ctx, "name");
        return AdaptiveWarriorEntity.findByName(sp.serverLevel(), name);
    }

    private static int summon(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!(src.getEntity() instanceof ServerPlayer sp)) {
            src.sendFailure(Component.literal("Players only."));
            return 0;
        }
        ServerLevel level = sp.serverLevel();
        // When create returns null, summon returns 0 without a message, unlike the non-player
        // case.
        AdaptiveWarriorEntity warrior = ModEntities.ADAPTIVE_WARRIOR.get().create(level);
        if (warrior == null) return 0;
        // Spawn ~2.5 blocks in front of player
        Vec3 pos = sp.position().add(sp.getViewVector(1f).scale(2.5));
        // The warrior is placed 2.5 blocks along the view vector and faces back toward the player.
        warrior.moveTo(pos.x, pos.y, pos.z, sp.getYRot() + 180f, 0f);
        warrior.setOwnerUuid(sp.getUUID());
        // finalizeSpawn must run before addFreshEntity, so the warrior enters the world already
        // set up, with the COMMAND spawn type.
        warrior.finalizeSpawn(level, level.getCurrentDifficultyAt(warrior.blockPosition()),
                MobSpawnType.COMMAND, null);
        level.addFreshEntity(warrior);
        src.sendSuccess(() -> Component.translatable("message.adaptivewarrior.summoned"), false);
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        var all = AdaptiveWarriorEntity.allIn(sp.serverLevel());
        if (all.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("message.adaptivewarrior.list_empty"), false);
            // An empty list sends a success message but returns 0, so the result counts the
            // warriors listed.
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("\u00A76=== Adaptive Warriors (" + all.size() + ") ==="), false);
        for (AdaptiveWarriorEntity w : all) {
            // Each warrior gets its own chat line. Health is rounded, for example 19.6 becomes 20,
            // and the int cast cuts coordinates toward zero, so -3.7 becomes -3.
            ctx.getSource().sendSuccess(() -> Component.literal(
                    String.format("\u00A7b%s \u00A77| Lvl \u00A7e%d \u00A77| \u00A7c%d\u00A77/\u00A7c%d\u2764 \u00A77| \u00A7a%d %d %d",
                            w.getDisplayNameString(),
                            w.getWarriorLevel(),
                            Math.round(w.getHealth()),
                            Math.round(w.getMaxHealth()),
                            (int) w.getX(), (int) w.getY(), (int) w.getZ())), false);
        }
        // The result is the number of warriors listed.
        return all.size();
    }

    private static int configNearest(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        // A missing nearest warrior is reported as none_nearby, while a missing named warrior is
        // reported as not_found.
        AdaptiveWarriorEntity w = ModNetworking.findNearestWarrior(sp);
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.none_nearby"));
            return 0;
        }
        ModNetworking.openMenuFor(sp, w);
        return 1;
    }

    private static int configNamed(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        AdaptiveWarriorEntity w = named(ctx);
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.not_found"));
            return 0;
        }
        ModNetworking.openMenuFor(sp, w);
        return 1;
    }

    private static int statusNearest(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        return printStatus(ctx, ModNetworking.findNearestWarrior(sp));
    }

    private static int statusNamed(CommandContext<CommandSourceStack> ctx) {
        // This handler has no player check of its own. named returns null for non-player sources,
        // so printStatus reports not_found for them.
        return printStatus(ctx, named(ctx));
    }

    private static int printStatus(CommandContext<CommandSourceStack> ctx, AdaptiveWarriorEntity w) {
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.not_found"));
            return 0;
        }
        LearningMemory m = w.getMemory();
        // XP is shown without decimals, aggression and evasion with two decimals (0.456 shows as
        // 0.46) and preferred range with one decimal. The feared threat is printed through %s.
        ctx.getSource().sendSuccess(() -> Component.literal(String.format(
                "\u00A7b%s \u00A77| Lvl \u00A7e%d \u00A77| XP \u00A7e%.0f "
                        + "\u00A77| Kills \u00A7c%d\u00A77 | Aggr \u00A7e%.2f "
                        + "\u00A77| Evade \u00A7e%.2f \u00A77| Range \u00A7e%.1f "
                        + "\u00A77| Feared \u00A7d%s",
                w.getDisplayNameString(),
                w.getWarriorLevel(),
                m.getCombatXp(),
                m.getKillsAvenged(),
                m.getAggression(),
                m.getEvasionBias(),
                m.getPreferredRange(),
                m.mostFearedThreat())), false);
        return 1;
    }

    private static int kill(CommandContext<CommandSourceStack> ctx) {
        // named has already returned null for non-player sources, so the source entity used in the
        // ownership check below is a player.
        AdaptiveWarriorEntity w = named(ctx);
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.not_found"));
            return 0;
        }
        // A warrior with no owner passes this check, so any player can remove it by name.
        if (w.getOwnerUuid() != null && !w.getOwnerUuid().equals(ctx.getSource().getEntity().getUUID())) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.not_owner"));
            return 0;
        }
        // The name is read before discard so the confirmation can still show it.
        String name = w.getDisplayNameString();
        w.discard();
        ctx.getSource().sendSuccess(() -> Component.translatable("message.adaptivewarrior.killed_named", name), false);
        return 1;
    }

    private static int killAll(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        int n = 0;
        for (AdaptiveWarriorEntity w : AdaptiveWarriorEntity.allIn(sp.serverLevel())) {
            // Comparing from the player's UUID also covers warriors with a null owner, which are
            // skipped here, unlike in kill.
            if (sp.getUUID().equals(w.getOwnerUuid())) {
                w.discard();
                n++;
            }
        }
        // The count is copied to a final local so the message lambda can capture it.
        final int removed = n;
        ctx.getSource().sendSuccess(() -> Component.translatable("message.adaptivewarrior.killed_all", removed), false);
        return n;
    }

    private static int tp(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        AdaptiveWarriorEntity w = named(ctx);
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.not_found"));
            return 0;
        }
        // The player is moved within the current level to the warrior's coordinates, and no chat
        // message is sent.
        sp.teleportTo(w.getX(), w.getY(), w.getZ());
        return 1;
    }

    /**
     * Recalls the named warrior to the player's position.
     *
     * <p>Usage: {@code /warrior recall "Ironblade the Bold"}
     */
    private static int recall(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        AdaptiveWarriorEntity w = named(ctx);
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.not_found"));
            return 0;
        }
        // The warrior is sent to the player's current coordinates through its own recallTo.
        w.recallTo(sp.getX(), sp.getY(), sp.getZ());
        ctx.getSource().sendSuccess(() ->
                Component.translatable("message.adaptivewarrior.recalled", w.getDisplayNameString()), false);
        return 1;
    }

    /**
     * Forces the nearest warrior to focus on a named target (player or warrior).
     *
     * <p>Usage: {@code /warrior target <name>}</p>
     */
    private static int target(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        AdaptiveWarriorEntity w = ModNetworking.findNearestWarrior(sp);
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.none_nearby"));
            return 0;
        }
        // Because the argument is greedy, trim removes stray spaces around the name, for example "
        // Steve " becomes "Steve".
        String name = StringArgumentType.getString(ctx, "name").trim();
        w.setForcedTargetName(name);
        w.setTarget(null); // Force re-acquisition of the named target.
        ctx.getSource().sendSuccess(() ->
                Component.translatable("message.adaptivewarrior.target_set", name), false);
        return 1;
    }

    /**
     * Clears the nearest warrior's forced target.
     *
     * <p>Usage: {@code /warrior cleartarget}</p>
     */
    private static int clearTarget(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        AdaptiveWarriorEntity w = ModNetworking.findNearestWarrior(sp);
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.none_nearby"));
            return 0;
        }
        // Passing null clears only the forced name, and the warrior's current target is left
        // unchanged.
        w.setForcedTargetName(null);
        ctx.getSource().sendSuccess(() -> Component.translatable("message.adaptivewarrior.target_cleared"), false);
        return 1;
    }

    /**
     * Applies a preset to the nearest warrior.
     *
     * <p>Usage: {@code /warrior preset <preset>}</p>
     */
    private static int preset(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().getEntity() instanceof ServerPlayer sp)) return 0;
        AdaptiveWarriorEntity w = ModNetworking.findNearestWarrior(sp);
        if (w == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.none_nearby"));
            return 0;
        }
        String pname = StringArgumentType.getString(ctx, "preset");
        WarriorPreset preset = null;
        // The loop has no break, so if more than one constant matched, the last one would be used.
        for (WarriorPreset p : WarriorPreset.values()) {
            if (p.name().equalsIgnoreCase(pname)) { preset = p; }
        }
        // A preset typed by hand that matches no constant is rejected here, because suggestions do
        // not limit what the user types.
        if (preset == null) {
            ctx.getSource().sendFailure(Component.translatable("message.adaptivewarrior.bad_preset"));
            return 0;
        }
        w.applyPreset(preset);
        // The confirmation shows the preset's displayName field, not the text the user typed.
        final String dn = preset.displayName;
        ctx.getSource().sendSuccess(() ->
                Component.translatable("message.adaptivewarrior.preset_applied", dn), false);
        return 1;
    }
}
