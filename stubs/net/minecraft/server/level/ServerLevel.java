// Stand-in for Minecraft's ServerLevel: its entities and its game time.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.List;

public class ServerLevel extends Level {

    private final List<Entity> entities = new ArrayList<>();

    private long gameTime;

    public Iterable<Entity> getAllEntities() {
        // Removed entities are pruned when read here, not during level ticks as in Minecraft.
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }

        entities.add(entity);
        return true;
    }
}
