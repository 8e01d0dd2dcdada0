// The host launcher: plays the loader's and the game's part for the stand-in (finds, constructs and starts the mod).
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class HostLauncher {
    private static ModContainer container;
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    /** The renderer the client built for each entity type. */
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();

    private HostLauncher() {}

    /** The mod once per JVM (as the game loads it), then a fresh server in the run folder with Dev, and the client. */
    public static synchronized Host boot(Path runDir) {
        if (container == null) loadMod();
        return startServer(runDir);
    }

    private static void loadMod() {
        // The side is always the client here, whereas NeoForge's loader sets it from the launch
        // target, so a dedicated-server run is never simulated.
        FMLEnvironment.dist = Dist.CLIENT;
        DefaultAttributes.put(EntityType.ZOMBIE, Zombie.createAttributes().build());
        DefaultAttributes.put(EntityType.PLAYER, Player.createAttributes().build());
        Items.AIR.getDefaultInstance();
        try {
            URL toml = HostLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            String modId;
            try (var reader = new InputStreamReader(toml.openStream())) {
                List<com.electronwill.nightconfig.core.Config> mods = TomlFormat.instance().createParser().parse(reader).get("mods");
                modId = mods.get(0).get("modId");
            }
            Path root = Path.of(toml.toURI()).getParent().getParent();
            IEventBus modBus = BusBuilder.builder().build();
            container = new ModContainer(modId);
            Class<?> modClass = null;
            List<Class<?>> subscribers = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                    if (name.startsWith("com.mojang.") || name.startsWith("net.minecraft.") || name.startsWith("net.neoforged.")) continue;
                    Class<?> c = Class.forName(name, false, HostLauncher.class.getClassLoader());
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) modClass = c;
                    EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                    if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId)) && List.of(sub.value()).contains(FMLEnvironment.dist)) subscribers.add(c);
                }
            }
            if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + root);
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            for (Class<?> c : subscribers) (c.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);

            for (Registry<?> registry : BuiltInRegistries.ALL) modBus.post(new RegisterEvent(registry));
            modBus.post(new EntityAttributeCreationEvent());
            modBus.post(new RegisterSpawnPlacementsEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new FMLCommonSetupEvent());
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
                tab.getDisplayItems().addAll(modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getAdded());
            }
            loadClient(modBus);
        } catch (ReflectiveOperationException | IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    /** Layers, then renderers (each built at once, its texture looked for under assets/), menu screens, key mappings. */
    private static void loadClient(IEventBus modBus) {
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        Map<ModelLayerLocation, LayerDefinition> baked = new LinkedHashMap<>();
        layers.forEach((k, v) -> baked.put(k, v.get()));
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        ServerLevel scratch = new ServerLevel(0);
        providers.forEach((type, provider) -> {
            // Each renderer is created at once with the baked layers, whereas the game creates
            // entity renderers when resources reload.
            EntityRenderer<?> renderer = provider.create(new EntityRendererProvider.Context(baked));
            ResourceLocation texture = textureOf(renderer, type.create(scratch));
            // A texture missing under assets/ fails the boot here; the game itself only logs it
            // and draws its missing-texture pattern.
            if (HostLauncher.class.getClassLoader().getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) == null)
                throw new IllegalStateException("Missing texture " + texture + " for " + type);
            RENDERERS.put(type, renderer);
        });
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> ResourceLocation textureOf(EntityRenderer<T> renderer, Entity entity) {
        return renderer.getTextureLocation((T) entity);
    }

    private static Host startServer(Path runDir) {
        try {
            MinecraftServer server = new MinecraftServer(0L);
            for (Map.Entry<ModConfig.Type, ModConfigSpec> e : container.getConfigs().entrySet()) {
                if (e.getKey() != ModConfig.Type.SERVER) continue;
                // Server configs go directly under the run folder's serverconfig, whereas NeoForge
                // keeps them in the serverconfig folder of each world save.
                Path file = runDir.resolve("serverconfig").resolve(container.getModId() + "-server.toml");
                Files.createDirectories(file.getParent());
                boolean existed = Files.exists(file);
                try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
                    cfg.load();
                    if (e.getValue().correctAndLoad(cfg) || !existed) cfg.save();
                }
            }
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), new CommandBuildContext() {}));
            ServerPlayer dev = server.addPlayer("Dev", GameType.SURVIVAL, 0, 0, 0);
            dev.permissionLevel = 4;
            PacketDistributor.clear();
            Minecraft client = new Minecraft();
            client.player = dev;
            client.level = server.overworld();
            client.keyMappings.addAll(KEY_MAPPINGS);
            return new Host(server, server.overworld(), dev, client);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A started game: the server, its world, the player Dev, and the client. */
    public record Host(MinecraftServer server, ServerLevel level, ServerPlayer player, Minecraft client) {
        /** Runs a command as Dev, as if typed in chat. */
        public int command(String command) {
            return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        }

        public List<String> suggest(String partial) {
            CommandSourceStack source = player.createCommandSourceStack();
            var dispatcher = server.getCommands().getDispatcher();
            try {
                return dispatcher.getCompletionSuggestions(dispatcher.parse(partial.startsWith("/") ? partial.substring(1) : partial, source)).join().getList();
            } catch (CommandSyntaxException e) {
                return List.of();
            }
        }

        /** Server tick, then client tick. */
        public void tick(int n) {
            for (int i = 0; i < n; i++) {
                server.tickServer();
                clientTick();
            }
        }

        /** One client tick; the payloads sent so far are then handled. */
        public void clientTick() {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            PacketDistributor.flush();
        }

        /** Presses a key: each registered mapping bound to it and active now counts a click; then one client tick. */
        public void pressKey(int keyCode) {
            for (KeyMapping k : client.keyMappings)
                if (k.getKeyCode() == keyCode && k.getKeyConflictContext().isActive()) k.click();
            clientTick();
        }

        /** Saves every non-player entity to NBT and loads it back, as a restart does. */
        public void reload() {
            for (Entity e : level.getAllEntities()) {
                if (e instanceof Player) continue;
                var tag = new net.minecraft.nbt.CompoundTag();
                if (!e.save(tag)) continue;
                e.discard();
                EntityType.create(tag.copy(), level).ifPresent(level::addFreshEntity);
            }
        }
    }

}
