// Stand-in for the Minecraft dedicated server: loads the mod into one level with one player, Steve,
// and takes console lines from standard input.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.mcreator.betteritemban.BetterItemBanManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import java.io.PrintStream;
import java.util.Scanner;
import java.util.function.Consumer;

public class Main {

    /**
     * Unlike Minecraft's server entry point, this ignores args and starts no real server; it only
     * runs the verbs below against one level and one player.
     */
    public static void main(String[] args) {
        ServerLevel level = new ServerLevel();
        MinecraftServer server = new MinecraftServer(level);
        PrintStream out = System.out;
        Consumer<Component> print = message -> out.println(message.getString());
        ServerPlayer steve = new ServerPlayer(level, print);
        Inventory inventory = steve.getInventory();
        int permissionLevel = 4;

        // As the mod loader does: a GAME-bus subscriber's static listeners go on the game bus.
        Class<?> mod = BetterItemBanManager.class;

        if (mod.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.GAME) {
            NeoForge.EVENT_BUS.register(mod);
        }

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        Scanner in = new Scanner(System.in);

        while (in.hasNextLine()) {
            String line = in.nextLine();
            String[] words = line.trim().split(" +");
            CommandSourceStack source = new CommandSourceStack(server, permissionLevel, print);

            // A bad count, like an unknown or incomplete command, is an IllegalArgumentException.
            try {
                switch (line.startsWith("/") ? "/" : words[0]) {
                    case "/" -> dispatcher.execute(line.substring(1), source);
                    case "suggest" -> out.println(dispatcher.getCompletionSuggestions(
                            line.substring(line.indexOf('/') + 1), source).join().getList());
                    case "give" -> {
                        int slot = 0;

                        while (!inventory.getItem(slot).isEmpty()) {
                            slot++;
                        }

                        ItemStack stack = stack(words);
                        inventory.setItem(slot, stack);
                        out.println("Gave " + describe(stack) + " into slot " + slot);
                    }
                    case "drop" -> {
                        boolean added = level.addFreshEntity(new ItemEntity(level, stack(words)));
                        out.println(added ? "Dropped: added to the world" : "Dropped: kept out");
                    }
                    case "use", "useon" -> {
                        ItemStack hand = inventory.getItem(0);
                        PlayerInteractEvent event = words[0].equals("use")
                                ? new PlayerInteractEvent.RightClickItem(steve, hand)
                                : new PlayerInteractEvent.RightClickBlock(steve, hand);
                        boolean cancelled = NeoForge.EVENT_BUS.post(event).isCanceled();
                        out.println(cancelled ? "Use cancelled" : "Use not cancelled");
                    }
                    case "tick" -> {
                        int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;

                        for (int i = 0; i < ticks; i++) {
                            level.tickTime();
                            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(steve));
                        }

                        out.println("Game time " + level.getGameTime());
                    }
                    case "inv" -> {
                        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                            if (!inventory.getItem(slot).isEmpty()) {
                                out.println("Slot " + slot + ": "
                                        + describe(inventory.getItem(slot)));
                            }
                        }

                        for (Entity entity : level.getAllEntities()) {
                            out.println("In the world: "
                                    + describe(((ItemEntity) entity).getItem()));
                        }
                    }
                    case "op", "deop" -> {
                        permissionLevel = words[0].equals("op") ? 4 : 0;
                        out.println("Steve's permission level is " + permissionLevel);
                    }
                    default -> throw new IllegalArgumentException("say /<command>, "
                            + "suggest /<command>, give <item> [count], drop <item> [count], "
                            + "use, useon, tick [n], inv, op or deop");
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                out.println("Error: " + e.getMessage());
            }
        }
    }

    private static ItemStack stack(String[] words) {
        String id = words.length > 1 ? words[1] : "";
        ResourceLocation key = ResourceLocation.tryParse(id.contains(":") ? id : "minecraft:" + id);
        Item item = key == null ? null : BuiltInRegistries.ITEM.get(key);
        int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;

        if (item == null || count < 1) {
            throw new IllegalArgumentException("unknown item or count: " + String.join(" ", words));
        }

        return new ItemStack(item, count);
    }

    private static String describe(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount();
    }
}
