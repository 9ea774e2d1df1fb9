/*
 * Keeps a server-side list of banned item ids in a text file under the config folder, gives
 * operators commands to edit and inspect it, and enforces it through game events. Every command
 * and handler first calls ensureLoaded, which creates the folder and file and fills the shared
 * static set BANNED_ITEMS once. runReload clears the loaded flag to force a re-read. The ban,
 * unban and clear commands write the whole sorted set back through saveBannedItems. Enforcement
 * wipes banned stacks from players each tick and on right-click, cancels those clicks, and
 * discards dropped item entities as they join a level; two commands also sweep drops already in
 * the world.
 */
package net.mcreator.betteritemban;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(
        modid = BetterItemBanManager.MODID,
        bus = EventBusSubscriber.Bus.GAME
)
public final class BetterItemBanManager {

    public static final String MODID = "betteritemban";

    /**
     * Resolved once at class load from the loader's config directory; reads and writes both go to
     * banned_items.txt inside it.
     */
    private static final Path CONFIG_FOLDER = FMLPaths.CONFIGDIR.get()
            .resolve(MODID);

    private static final Path BANNED_ITEMS_FILE = CONFIG_FOLDER
            .resolve("banned_items.txt");

    /**
     * Shared by every command and handler; listing and saving both sort the ids, so insertion
     * order never shows in output.
     */
    private static final Set<ResourceLocation> BANNED_ITEMS = new LinkedHashSet<>();

    /**
     * Holds the game time of each player's last removal notice, keyed by UUID; entries are only
     * added or overwritten here.
     */
    private static final Map<UUID, Long> LAST_REMOVE_MESSAGE_TICK = new HashMap<>();

    /**
     * Set true even when loading throws, so a failing disk is not retried on every tick until
     * runReload resets it.
     */
    private static boolean loaded = false;

    /**
     * 60 ticks is three seconds at the standard 20 ticks per second, the minimum gap between
     * removal notices to one player.
     */
    private static final long REMOVE_MESSAGE_COOLDOWN_TICKS = 60L;

    /**
     * Offers every registered item id in full namespace:path form, matched against the whole
     * remaining input because the argument is greedy.
     */
    private static final SuggestionProvider<CommandSourceStack> ITEM_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(
                    BuiltInRegistries.ITEM.keySet()
                            .stream()
                            .map(ResourceLocation::toString)
                            .toList(),
                    builder
            );

    private BetterItemBanManager() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // All seven commands need permission level 2; the greedy item argument passes the raw
        // remainder to resolveItemId, which trims it and adds the default namespace.
        event.getDispatcher().register(
                Commands.literal("itemban")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("item", StringArgumentType.greedyString())
                                .suggests(ITEM_SUGGESTIONS)
                                .executes(BetterItemBanManager::runItemBan))
        );

        event.getDispatcher().register(
                Commands.literal("itemunban")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("item", StringArgumentType.greedyString())
                                .suggests(ITEM_SUGGESTIONS)
                                .executes(BetterItemBanManager::runItemUnban))
        );

        event.getDispatcher().register(
                Commands.literal("itembanstatus")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("item", StringArgumentType.greedyString())
                                .suggests(ITEM_SUGGESTIONS)
                                .executes(BetterItemBanManager::runItemBanStatus))
        );

        event.getDispatcher().register(
                Commands.literal("itembanlist")
                        .requires(source -> source.hasPermission(2))
                        .executes(BetterItemBanManager::runItemBanList)
        );

        event.getDispatcher().register(
                Commands.literal("itembanreload")
                        .requires(source -> source.hasPermission(2))
                        .executes(BetterItemBanManager::runReload)
        );

        event.getDispatcher().register(
                Commands.literal("itembancleanupworld")
                        .requires(source -> source.hasPermission(2))
                        .executes(BetterItemBanManager::runCleanupWorld)
        );

        // Only the "confirm" literal has an executor, so a bare /itembanclear is rejected as
        // incomplete and the list stays as it is.
        event.getDispatcher().register(
                Commands.literal("itembanclear")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("confirm")
                                .executes(BetterItemBanManager::runClearAll))
        );
    }

    /**
     * Returns 0 only when the id cannot be resolved; an item that is already banned gets an info
     * reply and returns 1 without saving or sweeping.
     */
    private static int runItemBan(CommandContext<CommandSourceStack> context) {
        ensureLoaded();

        ResourceLocation itemId = getItemIdFromArgument(context, "item");

        if (itemId == null) {
            context.getSource().sendFailure(errorMessage("Invalid or unknown item."));
            return 0;
        }

        if (BANNED_ITEMS.contains(itemId)) {
            context.getSource().sendSuccess(
                    () -> infoMessage(itemId + " is already banned."),
                    false
            );

            return 1;
        }

        // The file is written before the sweep; the sweep only reaches item entities already in a
        // level, and later drops are caught by onEntityJoinLevel.
        BANNED_ITEMS.add(itemId);
        saveBannedItems();

        // Matches only this one id across all levels, unlike the full sweep in runCleanupWorld.
        int removedDropped = removeBannedDroppedItems(context.getSource().getServer(), itemId);

        // Passing true echoes the change to other operators and the server log; informational
        // replies pass false.
        context.getSource().sendSuccess(
                () -> successMessage(
                        "Banned " + itemId
                                + ". Removed " + removedDropped
                                + " matching dropped item stack"
                                + (removedDropped == 1 ? "" : "s")
                                + "."
                ),
                true
        );

        return 1;
    }

    private static int runItemUnban(CommandContext<CommandSourceStack> context) {
        ensureLoaded();

        ResourceLocation itemId = getItemIdFromArgument(context, "item");

        if (itemId == null) {
            context.getSource().sendFailure(errorMessage("Invalid or unknown item."));
            return 0;
        }

        // The boolean from remove doubles as the membership test, so the file is rewritten only
        // when the set actually changed.
        if (!BANNED_ITEMS.remove(itemId)) {
            context.getSource().sendSuccess(
                    () -> infoMessage(itemId + " was not banned."),
                    false
            );

            return 1;
        }

        saveBannedItems();

        context.getSource().sendSuccess(
                () -> successMessage("Unbanned " + itemId + "."),
                true
        );

        return 1;
    }

    private static int runItemBanStatus(CommandContext<CommandSourceStack> context) {
        ensureLoaded();

        ResourceLocation itemId = getItemIdFromArgument(context, "item");

        if (itemId == null) {
            context.getSource().sendFailure(errorMessage("Invalid or unknown item."));
            return 0;
        }

        // Lookup only; nothing is saved or swept.
        boolean banned = BANNED_ITEMS.contains(itemId);

        context.getSource().sendSuccess(
                () -> infoMessage(
                        itemId + " is currently "
                                + (banned ? "banned." : "not banned.")
                ),
                false
        );

        return 1;
    }

    private static int runItemBanList(CommandContext<CommandSourceStack> context) {
        ensureLoaded();

        if (BANNED_ITEMS.isEmpty()) {
            context.getSource().sendSuccess(
                    () -> infoMessage("No items are currently banned."),
                    false
            );

            return 1;
        }

        // Sorted as plain strings, e.g. "minecraft:apple" before "minecraft:bow", the same order
        // the file is saved in.
        List<String> ids = BANNED_ITEMS.stream()
                .map(ResourceLocation::toString)
                .sorted()
                .toList();

        // Sends one chat line per 20 ids; with 45 ids the lines read 1-20/45, 21-40/45 and
        // 41-45/45, using a 1-based start and an inclusive end.
        int pageSize = 20;
        int total = ids.size();

        for (int i = 0; i < total; i += pageSize) {
            int end = Math.min(i + pageSize, total);
            List<String> page = ids.subList(i, end);
            // Copied into effectively final locals because the message lambda cannot capture the
            // changing loop variable i.
            int startFinal = i + 1;
            int endFinal = end;
            int totalFinal = total;
            String pageText = String.join(", ", page);

            context.getSource().sendSuccess(
                    () -> infoMessage(
                            "Banned items "
                                    + startFinal
                                    + "-"
                                    + endFinal
                                    + "/"
                                    + totalFinal
                                    + ": "
                                    + pageText
                    ),
                    false
            );
        }

        return 1;
    }

    private static int runReload(CommandContext<CommandSourceStack> context) {
        // Clearing the flag makes ensureLoaded read the file again; if the read fails, the set
        // keeps its previous contents.
        loaded = false;
        ensureLoaded();

        // Reports the set size after the reload attempt, which equals the old size when the file
        // could not be read.
        context.getSource().sendSuccess(
                () -> successMessage(
                        "Reloaded banned items from config. Total banned items: "
                                + BANNED_ITEMS.size()
                                + "."
                ),
                true
        );

        return 1;
    }

    private static int runCleanupWorld(CommandContext<CommandSourceStack> context) {
        ensureLoaded();

        // Sweeps dropped stacks of every banned id; inventories are left to the tick handler.
        int removed = removeAllBannedDroppedItems(context.getSource().getServer());

        context.getSource().sendSuccess(
                () -> successMessage(
                        "Removed "
                                + removed
                                + " banned dropped item stack"
                                + (removed == 1 ? "" : "s")
                                + " from the world."
                ),
                true
        );

        return 1;
    }

    private static int runClearAll(CommandContext<CommandSourceStack> context) {
        ensureLoaded();

        // Captured before clearing for the message: 1 gives "1 banned item entry", 3 gives "3
        // banned item entries".
        int oldSize = BANNED_ITEMS.size();

        BANNED_ITEMS.clear();
        // Saving an empty set writes only the header lines, so the next load also yields an empty
        // list.
        saveBannedItems();

        context.getSource().sendSuccess(
                () -> successMessage(
                        "Cleared the item ban list. Removed "
                                + oldSize
                                + " banned item entr"
                                + (oldSize == 1 ? "y" : "ies")
                                + "."
                ),
                true
        );

        return 1;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (player.level().isClientSide()) {
            return;
        }

        ensureLoaded();

        // Returning early skips the per-slot scan every tick while nothing is banned.
        if (BANNED_ITEMS.isEmpty()) {
            return;
        }

        // Runs every server tick for each player, so a banned stack that enters the inventory is
        // gone within a tick; the notice cooldown keeps chat quiet meanwhile.
        removeBannedItemsFromPlayer(player, true);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ensureLoaded();

        // Cancelling stops the use, then the whole inventory is purged, not just the stack in
        // hand.
        if (isBanned(event.getItemStack())) {
            event.setCanceled(true);
            removeBannedItemsFromPlayer(player, true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ensureLoaded();

        // Same as the item click: using a banned item on a block is cancelled and the inventory
        // purged.
        if (isBanned(event.getItemStack())) {
            event.setCanceled(true);
            removeBannedItemsFromPlayer(player, true);
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // This event also fires on the client; only the server side discards entities.
        if (event.getLevel().isClientSide()) {
            return;
        }

        if (!(event.getEntity() instanceof ItemEntity itemEntity)) {
            return;
        }

        ensureLoaded();

        // Cancelling keeps the entity from being added to the level, and discard also marks it
        // removed.
        if (isBanned(itemEntity.getItem())) {
            itemEntity.discard();
            event.setCanceled(true);
        }
    }

    /**
     * Returns the number of items removed, summing stack counts: 16 in one slot plus 3 on the
     * cursor gives 19. Every slot index the inventory reports is checked.
     */
    private static int removeBannedItemsFromPlayer(ServerPlayer player, boolean notify) {
        if (BANNED_ITEMS.isEmpty()) {
            return 0;
        }

        int removed = 0;
        Inventory inventory = player.getInventory();

        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);

            if (stack.isEmpty()) {
                continue;
            }

            if (isBanned(stack)) {
                removed += stack.getCount();
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }

        // The stack held on the cursor in an open container belongs to the menu, not the
        // inventory, so it is checked separately.
        ItemStack carried = player.containerMenu.getCarried();

        if (!carried.isEmpty() && isBanned(carried)) {
            removed += carried.getCount();
            player.containerMenu.setCarried(ItemStack.EMPTY);
        }

        // Marks the inventory changed and pushes the menu state, so the removed stacks also vanish
        // from the player's screen.
        if (removed > 0) {
            inventory.setChanged();
            player.containerMenu.broadcastChanges();

            if (notify && shouldSendRemoveMessage(player)) {
                player.sendSystemMessage(
                        errorMessage(
                                "Removed "
                                        + removed
                                        + " banned item"
                                        + (removed == 1 ? "" : "s")
                                        + " from your inventory."
                        )
                );
            }
        }

        return removed;
    }

    /**
     * A message at tick 1000 followed by a removal at 1030 gives 30 < 60, so the notice is
     * suppressed; at 1060 the gap is 60 and it is sent. The -999999 default lets a player's first
     * notice through, and the stored time updates only when a notice goes out.
     */
    private static boolean shouldSendRemoveMessage(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        long last = LAST_REMOVE_MESSAGE_TICK.getOrDefault(player.getUUID(), -999999L);

        if (now - last < REMOVE_MESSAGE_COOLDOWN_TICKS) {
            return false;
        }

        LAST_REMOVE_MESSAGE_TICK.put(player.getUUID(), now);
        return true;
    }

    /**
     * Null and empty stacks are never banned; any other stack is looked up by its item's registry
     * key.
     */
    private static boolean isBanned(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && BANNED_ITEMS.contains(id);
    }

    private static ResourceLocation getItemIdFromArgument(
            CommandContext<CommandSourceStack> context,
            String name
    ) {
        String raw = StringArgumentType.getString(context, name);
        return resolveItemId(raw);
    }

    /**
     * Turns user or file text into a registered item id: " ender_pearl " becomes
     * minecraft:ender_pearl. Blank text, malformed ids and ids missing from the item registry
     * return null, so only registered items can be banned or loaded.
     */
    private static ResourceLocation resolveItemId(String raw) {
        if (raw == null) {
            return null;
        }

        String cleaned = raw.trim();

        if (cleaned.isEmpty()) {
            return null;
        }

        // Any colon is taken as the namespace separator, so "somemod:thing" is kept as given.
        if (!cleaned.contains(":")) {
            cleaned = "minecraft:" + cleaned;
        }

        ResourceLocation id = ResourceLocation.tryParse(cleaned);

        if (id == null) {
            return null;
        }

        // The key check is what rejects unknown ids; the following lookup is not relied on for
        // that.
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            return null;
        }

        Item item = BuiltInRegistries.ITEM.get(id);

        if (item == null) {
            return null;
        }

        return id;
    }

    /**
     * Collects matches in a list and discards them after the scan, so the level's entity iteration
     * is not changed while it runs. Counts entities (stacks), not items.
     */
    private static int removeBannedDroppedItems(MinecraftServer server, ResourceLocation itemId) {
        if (server == null || itemId == null) {
            return 0;
        }

        int removed = 0;

        for (ServerLevel level : server.getAllLevels()) {
            List<ItemEntity> toRemove = new ArrayList<>();

            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof ItemEntity itemEntity)) {
                    continue;
                }

                ItemStack stack = itemEntity.getItem();

                if (stack.isEmpty()) {
                    continue;
                }

                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());

                if (itemId.equals(id)) {
                    toRemove.add(itemEntity);
                }
            }

            for (ItemEntity itemEntity : toRemove) {
                itemEntity.discard();
                removed++;
            }
        }

        return removed;
    }

    /**
     * Same two-phase sweep, but it tests every banned id through isBanned and returns 0 without
     * scanning when the set is empty.
     */
    private static int removeAllBannedDroppedItems(MinecraftServer server) {
        if (server == null || BANNED_ITEMS.isEmpty()) {
            return 0;
        }

        int removed = 0;

        for (ServerLevel level : server.getAllLevels()) {
            List<ItemEntity> toRemove = new ArrayList<>();

            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof ItemEntity itemEntity && isBanned(itemEntity.getItem())) {
                    toRemove.add(itemEntity);
                }
            }

            for (ItemEntity itemEntity : toRemove) {
                itemEntity.discard();
                removed++;
            }
        }

        return removed;
    }

    /**
     * On first use it makes the folder, writes a header-only file if none exists, then reads it.
     * An IOException still sets the flag, leaving the set as it was.
     */
    private static void ensureLoaded() {
        if (loaded) {
            return;
        }

        try {
            Files.createDirectories(CONFIG_FOLDER);

            // Writes the current set, empty on first start, so the load right after reads back a
            // valid file.
            if (!Files.exists(BANNED_ITEMS_FILE)) {
                saveBannedItems();
            }

            loadBannedItems();
            loaded = true;
        } catch (IOException ignored) {
            loaded = true;
        }
    }

    /**
     * The set is cleared once the file is read, so ids missing from the file are dropped and a
     * failed read keeps the set as it was.
     */
    private static void loadBannedItems() {
        try {
            if (!Files.exists(BANNED_ITEMS_FILE)) {
                return;
            }

            List<String> lines = Files.readAllLines(BANNED_ITEMS_FILE, StandardCharsets.UTF_8);
            BANNED_ITEMS.clear();

            for (String line : lines) {
                String cleaned = line.trim();

                // Skips blank lines and # lines, such as the header saveBannedItems writes; ids
                // that fail resolveItemId are dropped and vanish from the file on the next save.
                if (cleaned.isEmpty() || cleaned.startsWith("#")) {
                    continue;
                }

                ResourceLocation id = resolveItemId(cleaned);

                if (id != null) {
                    BANNED_ITEMS.add(id);
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Rewrites the whole file: the fixed header, a blank line, then the sorted ids. Errors are
     * swallowed, so callers still report success and the in-memory set stays in force.
     */
    private static void saveBannedItems() {
        try {
            Files.createDirectories(CONFIG_FOLDER);

            List<String> lines = new ArrayList<>();
            lines.add("# BetterItemBan banned items");
            lines.add("# One item ID per line.");
            lines.add("# Example:");
            lines.add("# minecraft:ender_pearl");
            lines.add("");

            BANNED_ITEMS.stream()
                    .map(ResourceLocation::toString)
                    .sorted()
                    .forEach(lines::add);

            Files.write(BANNED_ITEMS_FILE, lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /**
     * Builds "[ItemBan] " with gray brackets and a bold aqua name; each call returns a new
     * component because append changes the one it is called on.
     */
    private static MutableComponent prefix() {
        return Component.literal("[")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(
                        Component.literal("ItemBan")
                                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                )
                .append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Green is for successful changes, yellow in infoMessage for status, red in errorMessage for
     * failures and removal notices.
     */
    private static MutableComponent successMessage(String text) {
        return prefix().append(
                Component.literal(text).withStyle(ChatFormatting.GREEN)
        );
    }

    private static MutableComponent infoMessage(String text) {
        return prefix().append(
                Component.literal(text).withStyle(ChatFormatting.YELLOW)
        );
    }

    private static MutableComponent errorMessage(String text) {
        return prefix().append(
                Component.literal(text).withStyle(ChatFormatting.RED)
        );
    }
}
