// Example start: does for this mod what NeoForge's loader (FML) does in the game, and no more,
// over the Minecraft / NeoForge stand-in in stubs/.
package loader;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.obsania.alascelestiales.AlasCelestiales;
import com.obsania.alascelestiales.FlightHandler;
import com.obsania.alascelestiales.client.FlightControls;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.ArmorStandRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Starts the mod for one side, in a fixed order: it sets the side, creates the container, runs the
 * mod's constructor, registers the subscribers that match the side on NeoForge.EVENT_BUS, fires
 * registration, loads configs, collects creative-tab contents and, on a client only, fires
 * AddLayers. Every step runs in the constructor, so a loader is fully started once load returns,
 * and loadConfigs can be called again later to re-read the files.
 */
public final class AlasCelestialesLoader {

    /** The classes FML's scan finds with {@code @EventBusSubscriber}. */
    private static final List<Class<?>> SUBSCRIBERS = List.of(FlightHandler.class, FlightControls.class);

    /**
     * A new bus for each loader. The mod's constructor, registration, tab and renderer events all
     * go through it, while subscribers go on the static, shared NeoForge.EVENT_BUS instead.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final Path configDir;
    /** What the mod put in each creative tab, in the menu's order. */
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
    /** On a client, the renderers that {@code AddLayers} was given. */
    public final Map<PlayerSkin.Model, PlayerRenderer> skins = new EnumMap<>(PlayerSkin.Model.class);
    /**
     * Created whatever the side, but it only gets layers on a client, where it is handed to
     * AddLayers as the armour stand's renderer.
     */
    public final ArmorStandRenderer armorStand = new ArmorStandRenderer();

    private AlasCelestialesLoader(Dist dist, Path gameDir) throws IOException {
        // Set first, so the side is already in place when the mod's constructor and the later
        // events run.
        FMLEnvironment.dist = dist;
        container = new ModContainer(AlasCelestiales.class.getAnnotation(Mod.class).value());
        configDir = gameDir.resolve("config");
        // The mod constructor gets the bus and container, and whatever it registers there is what
        // the posts and loadConfigs below reach.
        new AlasCelestiales(modBus, container);
        for (Class<?> subscriber : SUBSCRIBERS) {
            // A subscriber is registered only when its @EventBusSubscriber value lists this side;
            // for example, a class that names only CLIENT is skipped on DEDICATED_SERVER.
            if (Arrays.asList(subscriber.getAnnotation(EventBusSubscriber.class).value()).contains(dist)) {
                NeoForge.EVENT_BUS.register(subscriber);
            }
        }
        // Registration runs before configs and tabs, so the items exist by the time tab contents
        // are built.
        modBus.post(new RegisterEvent());
        loadConfigs();
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            // One event is posted per tab, in allTabs order, and the LinkedHashMap keeps that
            // order for printing. The list kept is the event's parent entries after all listeners
            // ran.
            tabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getParentEntries());
        }
        if (dist == Dist.CLIENT) {
            // Initialised before any renderer is built, and only on the client.
            RenderSystem.initRenderThread();
            for (PlayerSkin.Model model : PlayerSkin.Model.values()) {
                skins.put(model, new PlayerRenderer());
            }
            // The event gets an unmodifiable copy of the map, but it holds the same renderer
            // objects as skins and armorStand, so layers added by listeners show up when those
            // fields are rendered later.
            modBus.post(new EntityRenderersEvent.AddLayers(Map.of(EntityType.ARMOR_STAND, armorStand), Map.copyOf(skins)));
        }
    }

    /** Starts the mod for the side, with {@code config/} under the game folder. */
    public static AlasCelestialesLoader load(Dist dist, Path gameDir) throws IOException {
        return new AlasCelestialesLoader(dist, gameDir);
    }

    /** Loads each registered config from its file, or gives it its defaults when there is none. */
    public void loadConfigs() throws IOException {
        for (ModConfig config : container.getConfigs()) {
            Path file = configDir.resolve(config.getFileName());
            // Stays null when the file is missing, and acceptConfig receives that null.
            CommentedConfig data = null;
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    data = new TomlParser().parse(reader);
                }
            }
            // Applied to every config on each call, so a later call after the file is deleted
            // brings the defaults back, as ConfigTest checks.
            config.getSpec().acceptConfig(data);
        }
    }

    /** Prints each creative tab with what the mod put in it, and each item's tooltip. */
    public static void main(String[] args) throws IOException {
        // No argument, or any first argument other than "server", picks the client side.
        Dist dist = args.length > 0 && args[0].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        // Path.of("") is the working directory, so configs are read from ./config.
        AlasCelestialesLoader loader = load(dist, Path.of(""));
        loader.tabs.forEach((tab, stacks) -> {
            // Empty tabs get no header line, and their loop below prints nothing.
            if (!stacks.isEmpty()) {
                System.out.println("[" + tab.location().getPath() + "]");
            }
            for (ItemStack stack : stacks) {
                System.out.println("  " + stack.getItem().getName(stack).getString());
                List<Component> tooltip = new ArrayList<>();
                // Built with the empty context and the normal flag, the same way the tests build
                // tooltips.
                stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
                tooltip.forEach(line -> System.out.println("      " + line.getString()));
            }
        });
    }
}
