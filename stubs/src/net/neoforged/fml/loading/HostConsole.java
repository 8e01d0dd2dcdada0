// The host console: boots the mod into ./run with the player Dev and reads verbs from standard input (see README).
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class HostConsole {
    private final HostLauncher.Host host;
    private int messagesSeen, effectsSeen, consoleSeen;

    private HostConsole(HostLauncher.Host host) { this.host = host; }

    public static void main(String[] args) throws Exception {
        HostConsole console = new HostConsole(HostLauncher.boot(Path.of(args.length > 0 ? args[0] : "run")));
        System.out.println("Adaptive Warrior host started: Dev is at 0 0 0 facing +z. Type a verb, or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank()) continue;
            System.out.println(">> " + line);
            try {
                console.run(line.stripLeading());
                PacketDistributor.flush();
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            console.printNews();
        }
    }

    private void run(String line) {
        String[] w = line.split(" +");
        ServerPlayer dev = host.player();
        if (line.startsWith("/")) {
            host.command(line);
            return;
        }
        switch (w[0]) {
            case "suggest" -> System.out.println("suggestions: " + String.join(", ", host.suggest(line.substring(line.indexOf(' ') + 1))));
            case "tick" -> host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "give" -> {
                ItemStack stack = new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                System.out.println("gave " + stack);
                dev.getInventory().add(stack);
            }
            case "spawn" -> spawn(w);
            case "use" -> System.out.println("result: " + dev.interactOn(entity(line.substring(4)), InteractionHand.MAIN_HAND));
            case "hit" -> {
                Entity target = entity(String.join(" ", List.of(w).subList(1, w.length - 2)));
                float amount = Float.parseFloat(w[w.length - 2]);
                System.out.println("hurt: " + target.hurt(source(w[w.length - 1]), amount));
            }
            case "entities" -> {
                for (Entity e : host.level().getAllEntities()) System.out.println(describe(e));
            }
            case "reload" -> {
                host.reload();
                System.out.println("reloaded every entity but the players");
            }
            case "key" -> host.pressKey(w[1].toUpperCase(Locale.ROOT).charAt(0));
            case "screen" -> printScreen();
            case "click" -> {
                AbstractWidget widget = widget(w[1]);
                boolean taken = screen().mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
                System.out.println(taken ? "clicked" : "nothing took the click");
            }
            case "type" -> {
                AbstractWidget widget = widget(w[1]);
                String text = line.split(" +", 3).length > 2 ? line.split(" +", 3)[2] : "";
                if (!widget.visible || !widget.active) System.out.println("that widget is hidden");
                else if (widget instanceof EditBox box) box.setValue(text);
                else if (widget instanceof AbstractSliderButton) screen().mouseClicked(widget.getX() + 4 + Double.parseDouble(text) * (widget.getWidth() - 8), widget.getY() + widget.getHeight() / 2.0, 0);
                else System.out.println("that widget takes no text");
            }
            case "scroll" -> screen().mouseScrolled(screen().width / 2.0, screen().height / 2.0, 0, Double.parseDouble(w[1]));
            case "shift" -> dev.containerMenu.clicked(Integer.parseInt(w[1]), 0, ClickType.QUICK_MOVE, dev);
            case "close" -> screen().onClose();
            default -> System.out.println("unknown verb: " + w[0]);
        }
    }

    private void spawn(String[] w) {
        ServerPlayer dev = host.player();
        Vec3 front = dev.position().add(dev.getViewVector(1).scale(3));
        int at = switch (w[1]) { case "zombie" -> 2; case "player" -> w.length > 3 && !w[3].matches("-?[0-9.]+") ? 4 : 3; default -> 4; };
        Vec3 pos = w.length >= at + 3 ? new Vec3(Double.parseDouble(w[at]), Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2])) : front;
        Entity e = switch (w[1]) {
            case "zombie" -> {
                Zombie z = EntityType.ZOMBIE.create(host.level());
                z.moveTo(pos.x, pos.y, pos.z, 0, 0);
                z.finalizeSpawn(host.level(), host.level().getCurrentDifficultyAt(z.blockPosition()), MobSpawnType.COMMAND, null);
                host.level().addFreshEntity(z);
                yield z;
            }
            case "player" -> host.server().addPlayer(w[2], at == 4 ? GameType.valueOf(w[3].toUpperCase(Locale.ROOT)) : GameType.SURVIVAL, pos.x, pos.y, pos.z);
            case "item" -> {
                ItemEntity item = new ItemEntity(host.level(), pos.x, pos.y, pos.z, new ItemStack(item(w[2]), Integer.parseInt(w[3])));
                host.level().addFreshEntity(item);
                yield item;
            }
            default -> throw new IllegalArgumentException("spawn zombie|player <name> [mode]|item <item> <count> [x y z]");
        };
        System.out.println("spawned " + describe(e));
    }

    private static Item item(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(rl)) throw new IllegalArgumentException("unknown item " + id);
        return BuiltInRegistries.ITEM.get(rl);
    }

    /** An entity by id, or by name (custom name, player name or type), in any case. */
    private Entity entity(String ref) {
        for (Entity e : host.level().getAllEntities())
            if (String.valueOf(e.getId()).equals(ref) || e.getName().getString().equalsIgnoreCase(ref) || EntityType.getKey(e.getType()).getPath().equalsIgnoreCase(ref)) return e;
        throw new IllegalArgumentException("no entity " + ref);
    }

    private DamageSource source(String type) {
        DamageSources s = host.level().damageSources();
        ServerPlayer dev = host.player();
        return switch (type) {
            case "mobAttack" -> s.mobAttack(dev);
            case "playerAttack" -> s.playerAttack(dev);
            case "arrow" -> s.arrow(null, dev);
            case "explosion" -> s.explosion(null, null);
            case "inFire" -> s.inFire();
            case "onFire" -> s.onFire();
            case "fall" -> s.fall();
            case "magic" -> s.magic();
            case "starve" -> s.starve();
            case "generic" -> s.generic();
            default -> throw new IllegalArgumentException("damage types: mobAttack playerAttack arrow explosion inFire onFire fall magic starve generic");
        };
    }

    private static String describe(Entity e) {
        StringBuilder sb = new StringBuilder(String.format("#%d %s \"%s\" at %.1f %.1f %.1f", e.getId(), EntityType.getKey(e.getType()), e.getName().getString(), e.getX(), e.getY(), e.getZ()));
        if (e instanceof LivingEntity l) sb.append(String.format(" health %.1f/%.1f", l.getHealth(), l.getMaxHealth()));
        if (e instanceof Mob m) sb.append(" target ").append(m.getTarget() == null ? "-" : "#" + m.getTarget().getId() + " " + m.getTarget().getName().getString());
        if (e instanceof ItemEntity i) sb.append(" stack ").append(i.getItem());
        if (e instanceof Player p) sb.append(" ").append(((ServerPlayer) p).gameMode().name().toLowerCase(Locale.ROOT));
        return sb.toString();
    }

    private Screen screen() {
        if (host.client().screen == null) throw new IllegalStateException("no screen is open");
        return host.client().screen;
    }

    private AbstractWidget widget(String index) { return screen().children().get(Integer.parseInt(index)); }

    private void printScreen() {
        Screen s = host.client().screen;
        if (s == null) { System.out.println("no screen is open"); return; }
        System.out.println("screen: \"" + s.getTitle().getString() + "\" (" + s.getClass().getSimpleName() + ")");
        List<AbstractWidget> widgets = s.children();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget wd = widgets.get(i);
            String text = wd instanceof EditBox b ? "\"" + b.getValue() + "\"" : "\"" + ChatFormatting.stripFormatting(wd.getMessage().getString()) + "\"";
            String kind = wd instanceof EditBox ? "edit box" : wd instanceof AbstractSliderButton ? "slider" : "button";
            System.out.printf("  [%d] %s %s at %d,%d %s%s%n", i, kind, text, wd.getX(), wd.getY(), wd.visible ? "visible" : "hidden", wd.active ? " active" : " inactive");
        }
        if (s instanceof AbstractContainerScreen<?> cs)
            for (Slot slot : cs.getMenu().slots) if (slot.hasItem()) System.out.println("  slot " + slot.index + ": " + slot.getItem());
        GuiGraphics g = new GuiGraphics();
        s.render(g, 0, 0, 0);
        List<String> drawn = new ArrayList<>();
        for (GuiGraphics.Drawn d : g.strings) drawn.add("\"" + d.text() + "\" at " + d.x() + "," + d.y());
        System.out.println("  drawn: " + String.join("; ", drawn));
    }

    private void printNews() {
        List<ServerPlayer.Message> msgs = host.player().receivedMessages;
        for (; messagesSeen < msgs.size(); messagesSeen++) {
            ServerPlayer.Message m = msgs.get(messagesSeen);
            String text = ChatFormatting.stripFormatting(m.text().getString());
            System.out.println(m.actionBar() ? "[action bar] " + text : m.text().getColor() == ChatFormatting.RED ? "[chat, red] " + text : "[chat] " + text);
        }
        List<String> effects = host.level().effects;
        for (; effectsSeen < effects.size(); effectsSeen++) System.out.println("* " + effects.get(effectsSeen));
        var console = host.server().consoleMessages;
        for (; consoleSeen < console.size(); consoleSeen++) System.out.println("[server] " + console.get(consoleSeen).getString());
    }
}
