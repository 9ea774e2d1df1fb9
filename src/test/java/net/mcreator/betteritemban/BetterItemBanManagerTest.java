/*
 * Drives the ban manager through the dispatcher, the event bus and one level, checking its command
 * replies, the ban file under the config directory, and its tick, right-click and entity-join
 * listeners. The listeners are registered and the commands added to one shared dispatcher once for
 * the whole class. The ban list and the file therefore carry over between tests, so each test
 * first clears the list with the confirmed clear command. The run helper executes a command at
 * level 4 and returns the newest captured message. JUnit makes a fresh instance per test, so each
 * test gets its own level, server, player and message log.
 */
package net.mcreator.betteritemban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BetterItemBanManagerTest {

    /**
     * Static so that the commands added once in loadMod stay available to every test instance.
     */
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER =
            new CommandDispatcher<>();

    /**
     * The test reads and writes this file directly, and its content outlives each test.
     */
    private static final Path FILE =
            FMLPaths.CONFIGDIR.get().resolve("betteritemban/banned_items.txt");

    private final ServerLevel level = new ServerLevel();

    private final MinecraftServer server = new MinecraftServer(level);

    private final List<String> messages = new ArrayList<>();

    /**
     * The player's notices go into the same messages list as command replies, so that list holds
     * both, in the order they were sent.
     */
    private final ServerPlayer player =
            new ServerPlayer(level, message -> messages.add(message.getString()));

    @BeforeAll
    static void loadMod() {
        // Registration must come before the post, because the event only reaches listeners already
        // on the bus.
        NeoForge.EVENT_BUS.register(BetterItemBanManager.class);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    @BeforeEach
    void clearList() {
        // The result of the clear is not checked; it only makes every test start with no bans.
        run("itembanclear confirm");
    }

    private CommandSourceStack source(int permissionLevel) {
        return new CommandSourceStack(server, permissionLevel,
                message -> messages.add(message.getString()));
    }

    /**
     * Runs a command as an operator and returns the last message it sent.
     */
    private String run(String command) {
        DISPATCHER.execute(command, source(4));
        // If the command sent nothing, an earlier message comes back instead, or an
        // IndexOutOfBoundsException is thrown when the list is empty.
        return messages.get(messages.size() - 1);
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id)), count);
    }

    private int entitiesInWorld() {
        // getAllEntities drops removed entities before copying them into a list, so this counts
        // only the entities still in the level.
        return ((List<?>) level.getAllEntities()).size();
    }

    @Test
    void itemBanSavesTheIdAndSweepsOnlyThatItem() throws Exception {
        // Two diamond stacks (64 and 1) and one stone stack; the sweep counts stacks rather than
        // items, so it reports 2 and leaves 1 entity.
        level.addFreshEntity(new ItemEntity(level, stack("minecraft:diamond", 64)));
        level.addFreshEntity(new ItemEntity(level, stack("minecraft:diamond", 1)));
        level.addFreshEntity(new ItemEntity(level, stack("minecraft:stone", 1)));

        // The padding and the bare name check that the argument is trimmed and given the minecraft
        // namespace.
        assertEquals("[ItemBan] Banned minecraft:diamond. Removed 2 matching dropped item stacks.",
                run("itemban  diamond "));
        assertTrue(Files.readAllLines(FILE).contains("minecraft:diamond"));
        assertEquals(1, entitiesInWorld());
        assertEquals("[ItemBan] minecraft:diamond is already banned.",
                run("itemban minecraft:diamond"));
        // A blank argument and an unregistered id get the same reply.
        assertEquals("[ItemBan] Invalid or unknown item.", run("itemban   "));
        assertEquals("[ItemBan] Invalid or unknown item.", run("itemban mymod:unknown"));
    }

    @Test
    void itemUnbanRemovesTheIdFromTheFile() throws Exception {
        run("itemban tnt");

        assertEquals("[ItemBan] Unbanned minecraft:tnt.", run("itemunban tnt"));
        assertFalse(Files.readAllLines(FILE).contains("minecraft:tnt"));
        assertEquals("[ItemBan] minecraft:tnt was not banned.", run("itemunban tnt"));
    }

    @Test
    void itemBanStatusTellsBannedFromNotBanned() {
        run("itemban tnt");

        assertEquals("[ItemBan] minecraft:tnt is currently banned.", run("itembanstatus tnt"));
        assertEquals("[ItemBan] minecraft:stone is currently not banned.",
                run("itembanstatus stone"));
    }

    @Test
    void itemBanListIsSortedAndPagedByTwenty() {
        assertEquals("[ItemBan] No items are currently banned.", run("itembanlist"));

        List<String> ids = new ArrayList<>();

        // Bans go in from 120 down to 100, while inserting at the front builds ids upward, so the
        // listing must sort rather than keep insertion order. With 21 ids at 20 per page, page 1
        // holds item_100 to item_119 and page 2 holds item_120 alone.
        for (int i = 120; i >= 100; i--) {
            Registry.register(BuiltInRegistries.ITEM, "test:item_" + i, new Item());
            run("itemban test:item_" + i);
            ids.add(0, "test:item_" + i);
        }

        // One command sends both pages, so page 2 is the last message and page 1 the one before
        // it.
        assertEquals("[ItemBan] Banned items 21-21/21: test:item_120", run("itembanlist"));
        assertEquals("[ItemBan] Banned items 1-20/21: " + String.join(", ", ids.subList(0, 20)),
                messages.get(messages.size() - 2));
    }

    @Test
    void itemBanReloadReadsTheFileAndWritesBackADeletedOne() throws Exception {
        // The file holds a comment line, a blank line, a padded bare name and an unknown id; a
        // total of 2 shows that only stone and tnt are loaded.
        Files.write(FILE, List.of("# by hand", "", "  stone  ", "minecraft:tnt", "mymod:unknown"));

        assertEquals("[ItemBan] Reloaded banned items from config. Total banned items: 2.",
                run("itembanreload"));
        assertEquals("[ItemBan] minecraft:stone is currently banned.", run("itembanstatus stone"));

        // A reload from content that cannot be read as these lines must keep the earlier list, as
        // the next status check shows.
        Files.write(FILE, new byte[] {(byte) 0xe9});
        run("itembanreload");
        assertEquals("[ItemBan] minecraft:stone is currently banned.", run("itembanstatus stone"));

        // With the file gone, a reload writes the in-memory list back out. Only the last two lines
        // are compared, so the file may begin with other lines.
        Files.delete(FILE);
        run("itembanreload");

        List<String> lines = Files.readAllLines(FILE);
        assertEquals(List.of("minecraft:stone", "minecraft:tnt"),
                lines.subList(lines.size() - 2, lines.size()));
    }

    @Test
    void itemBanCleanupWorldRemovesBannedItemsAlreadyThere() throws Exception {
        // Both stacks are already in the level when the ban is loaded from the file, which sweeps
        // nothing, so only the cleanup command removes the diamond stack. The reply uses the
        // singular for a count of 1.
        level.addFreshEntity(new ItemEntity(level, stack("minecraft:diamond", 5)));
        level.addFreshEntity(new ItemEntity(level, stack("minecraft:stone", 5)));
        Files.write(FILE, List.of("minecraft:diamond"));
        run("itembanreload");

        assertEquals("[ItemBan] Removed 1 banned dropped item stack from the world.",
                run("itembancleanupworld"));
        assertEquals(1, entitiesInWorld());
    }

    @Test
    void itemBanClearNeedsConfirm() {
        run("itemban tnt");
        run("itemban stone");

        // The dispatcher throws IllegalArgumentException for an unknown or incomplete command, so
        // the bare word runs nothing and the two bans remain for the count below.
        assertThrows(IllegalArgumentException.class, () -> run("itembanclear"));
        assertEquals("[ItemBan] Cleared the item ban list. Removed 2 banned item entries.",
                run("itembanclear confirm"));
        assertEquals("[ItemBan] No items are currently banned.", run("itembanlist"));
    }

    @Test
    void commandsNeedPermissionLevelTwo() {
        CommandSourceStack level1 = source(1);

        for (String command : List.of("itemban tnt", "itemunban tnt", "itembanstatus tnt",
                "itembanlist", "itembanreload", "itembancleanupworld", "itembanclear confirm")) {
            // Every command must be unreachable at level 1, including the read-only status and
            // list commands.
            assertThrows(IllegalArgumentException.class, () -> DISPATCHER.execute(command, level1));
        }

        // Level 2 is enough, and the list command returns 1.
        assertEquals(1, DISPATCHER.execute("itembanlist", source(2)));
    }

    @Test
    void itemArgumentSuggestsMatchingRegisteredIds() {
        // The list was cleared first, so diamond is not banned; the unban argument therefore
        // offers registered ids, matched here by the part after the colon.
        assertEquals(List.of("minecraft:diamond"),
                DISPATCHER.getCompletionSuggestions("itemunban dia", source(4)).join().getList());
    }

    @Test
    void playerTickRemovesBannedStacksWithANoticeEverySixtyTicks() {
        // Slot 4 holds stone, which must survive, and the stack carried on the cursor holds one
        // diamond. messages is cleared so that only the tick notices remain.
        Inventory inventory = player.getInventory();
        inventory.setItem(4, stack("minecraft:stone", 1));
        player.containerMenu.setCarried(stack("minecraft:diamond", 1));
        run("itemban diamond");
        messages.clear();

        // This covers 61 ticks. The event is posted before tickTime, so the listener sees game
        // times 0 to 60, and slot 3 is refilled with 3 diamonds each time. Every tick empties the
        // slot, but only two notices arrive: 4 at time 0 (3 in the slot plus the 1 carried) and 3
        // at time 60. The removals in between are silent.
        for (int tick = 0; tick <= 60; tick++) {
            inventory.setItem(3, stack("minecraft:diamond", 3));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            assertTrue(inventory.getItem(3).isEmpty());
            level.tickTime();
        }

        assertEquals(1, inventory.getItem(4).getCount());
        assertTrue(player.containerMenu.getCarried().isEmpty());
        assertEquals(List.of("[ItemBan] Removed 4 banned items from your inventory.",
                "[ItemBan] Removed 3 banned items from your inventory."), messages);
    }

    @Test
    void rightClickWithABannedItemIsCancelledAndPurgesTheInventory() {
        Inventory inventory = player.getInventory();
        run("itemban tnt");

        // Both right-click kinds are tried, with tnt in slot 0 as the used stack and more in slot
        // 7; cancelling must also empty slot 7, not just the held stack.
        for (boolean onBlock : new boolean[] {false, true}) {
            inventory.setItem(0, stack("minecraft:tnt", 1));
            inventory.setItem(7, stack("minecraft:tnt", 2));
            PlayerInteractEvent event = onBlock
                    ? new PlayerInteractEvent.RightClickBlock(player, inventory.getItem(0))
                    : new PlayerInteractEvent.RightClickItem(player, inventory.getItem(0));

            assertTrue(NeoForge.EVENT_BUS.post(event).isCanceled());
            assertTrue(inventory.getItem(0).isEmpty() && inventory.getItem(7).isEmpty());
        }

        // An unbanned stone in the hand must not be cancelled.
        inventory.setItem(0, stack("minecraft:stone", 1));
        assertFalse(NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickItem(player, inventory.getItem(0))).isCanceled());
    }

    @Test
    void bannedItemEntityIsKeptOutOfTheWorld() {
        run("itemban tnt");

        // addFreshEntity returns false when a listener cancels the entity-join event, so the
        // banned drop never enters the level.
        assertFalse(level.addFreshEntity(new ItemEntity(level, stack("minecraft:tnt", 1))));
        assertTrue(level.addFreshEntity(new ItemEntity(level, stack("minecraft:stone", 1))));
        assertEquals(1, entitiesInWorld());
    }
}
