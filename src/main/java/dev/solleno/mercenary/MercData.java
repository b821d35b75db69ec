/*
 * Holds one mercenary's owner, mode, home, job, duty schedule, linked containers, animal target
 * and bed as an immutable record. Each with-method returns a new record with one part replaced,
 * and withMode also drops the bed. CODEC reads and writes it, folding an older single container
 * field into the containers list. NONE, whose owner is NO_OWNER, marks an entity that is not a
 * mercenary, as isMercenary checks.
 */
package dev.solleno.mercenary;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;

/**
 * A mercenary's state. The with-methods return modified copies.
 */
public record MercData(UUID owner, String ownerName, String faction, int mode,
                       Optional<GlobalPos> home, int task, int schedule,
                       List<GlobalPos> containers, int animalTarget,
                       Optional<BlockPos> bed) {
    /**
     * Values kept in mode; hasSchedule treats GUARD and WORK as scheduled.
     */
    public static final int FOLLOW = 0;
    public static final int WAIT = 1;
    public static final int GUARD = 2;
    public static final int WORK = 3;

    /** Job assignments. */
    public static final int TASK_FARM = 0;
    public static final int TASK_ANIMALS = 1;
    public static final int TASK_CRAFT = 2;
    /**
     * TASKS is the number of task values, one past the last.
     */
    public static final int TASKS = 3;

    /** When guard and job modes are on duty. */
    public static final int ALWAYS = 0;
    public static final int DAY = 1;
    public static final int NIGHT = 2;
    /**
     * SCHEDULES likewise counts the schedule values.
     */
    public static final int SCHEDULES = 3;

    /** Slot count of a mercenary's pouch. */
    public static final int POUCH_SIZE = 18;

    public static final UUID NO_OWNER = new UUID(0L, 0L);
    /**
     * Default record for entities that are not mercenaries; its NO_OWNER owner makes isMercenary
     * false.
     */
    public static final MercData NONE = new MercData(NO_OWNER, "", "", FOLLOW,
            Optional.empty(), TASK_FARM, ALWAYS, List.of(), -1, Optional.empty());

    /** Legacy tags stored one optional container as "container"; fold it into the list on load. */
    public static final Codec<MercData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("owner").forGetter(MercData::owner),
            Codec.STRING.optionalFieldOf("owner_name", "").forGetter(MercData::ownerName),
            Codec.STRING.optionalFieldOf("faction", "").forGetter(MercData::faction),
            Codec.INT.optionalFieldOf("mode", FOLLOW).forGetter(MercData::mode),
            GlobalPos.CODEC.optionalFieldOf("home").forGetter(MercData::home),
            Codec.INT.optionalFieldOf("task", TASK_FARM).forGetter(MercData::task),
            Codec.INT.optionalFieldOf("schedule", ALWAYS).forGetter(MercData::schedule),
            GlobalPos.CODEC.optionalFieldOf("container").forGetter(data -> Optional.empty()),
            GlobalPos.CODEC.listOf().optionalFieldOf("containers", List.of()).forGetter(MercData::containers),
            Codec.INT.optionalFieldOf("animal_target", -1).forGetter(MercData::animalTarget),
            BlockPos.CODEC.optionalFieldOf("bed").forGetter(MercData::bed)
    ).apply(instance, (owner, ownerName, faction, mode, home, task, schedule, legacy,
                       containers, animalTarget, bed) -> {
        // The legacy container getter always returns empty, so encoding never writes it. On decode
        // it goes first in the list unless already present. For example, legacy A with containers
        // [B] becomes [A, B], and legacy B with [B] stays [B].
        List<GlobalPos> merged = new ArrayList<>(containers);
        legacy.ifPresent(pos -> {
            if (!merged.contains(pos)) {
                merged.add(0, pos);
            }
        });
        return new MercData(owner, ownerName, faction, mode, home, task, schedule, merged, animalTarget, bed);
    }));

    public MercData {
        // List.copyOf makes the list immutable, so with-copies can share it; a null list or a null
        // element throws here.
        containers = List.copyOf(containers);
    }

    /**
     * A new mercenary starts in Follow mode, farming, always on duty, with no home, containers or
     * bed, and animal target -1.
     */
    public static MercData create(UUID owner, String ownerName, String faction) {
        return new MercData(owner, ownerName, faction, FOLLOW,
                Optional.empty(), TASK_FARM, ALWAYS, List.of(), -1, Optional.empty());
    }

    public boolean isMercenary() {
        return !NO_OWNER.equals(owner);
    }

    /** Whether the current mode follows a duty schedule (Guard or Work). */
    public boolean hasSchedule() {
        return mode == GUARD || mode == WORK;
    }

    /**
     * Changing mode also clears the kept bed, so MercLeashGoal picks a free bed near the new home.
     */
    public MercData withMode(int newMode, Optional<GlobalPos> newHome) {
        return new MercData(owner, ownerName, faction, newMode, newHome, task, schedule, containers, animalTarget, Optional.empty());
    }

    public MercData withTask(int newTask) {
        return new MercData(owner, ownerName, faction, mode, home, newTask, schedule, containers, animalTarget, bed);
    }

    public MercData withSchedule(int newSchedule) {
        return new MercData(owner, ownerName, faction, mode, home, task, newSchedule, containers, animalTarget, bed);
    }

    public MercData withContainers(List<GlobalPos> newContainers) {
        return new MercData(owner, ownerName, faction, mode, home, task, schedule, newContainers, animalTarget, bed);
    }

    public MercData withAnimalTarget(int target) {
        return new MercData(owner, ownerName, faction, mode, home, task, schedule, containers, target, bed);
    }

    public MercData withBed(Optional<BlockPos> newBed) {
        return new MercData(owner, ownerName, faction, mode, home, task, schedule, containers, animalTarget, newBed);
    }

    /**
     * Unknown task values fall back to the Farming label, as TASK_FARM does.
     */
    public static String taskName(int task) {
        return switch (task) {
            case TASK_ANIMALS -> "Animals";
            case TASK_CRAFT -> "Crafting";
            default -> "Farming";
        };
    }

    /**
     * Unknown schedules fall back to the Always label.
     */
    public static String scheduleName(int schedule) {
        return switch (schedule) {
            case DAY -> "Day only";
            case NIGHT -> "Night only";
            default -> "Always";
        };
    }
}
