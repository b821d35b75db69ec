// Stand-in for TACZ 1.21.1 com.tacz.guns.api.TimelessAPI (only what the mod calls), plain but working.
package com.tacz.guns.api;

import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.filter.RecipeFilter;
import com.tacz.guns.resource.index.CommonAmmoIndex;
import com.tacz.guns.resource.index.CommonBlockIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.block.BlockData;
import com.tacz.guns.resource.pojo.data.block.TabConfig;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.FeedType;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Look-ups into the loaded gun packs; here one small built-in default pack. */
public final class TimelessAPI {
    /** id type ammo magazine rpm damage pellets speed(blocks/s) life(s) bolt feed emptyReload(s) modes explosionRadius */
    private static final String[] GUNS = {
            "glock_17 pistol 9mm 17 450 5 1 200 0.5 CLOSED_BOLT MAGAZINE 1.8 SEMI 0",
            "mp5 smg 9mm 30 800 4 1 200 0.4 CLOSED_BOLT MAGAZINE 2.2 AUTO,BURST,SEMI 0",
            "ak47 rifle 762x39 30 600 6 1 300 0.6 CLOSED_BOLT MAGAZINE 2.5 AUTO,SEMI 0",
            "m870 shotgun 12g 6 70 3 8 150 0.3 MANUAL_ACTION MANUAL 3.0 SEMI 0",
            "m249 mg 556x45 100 750 5 1 300 0.6 OPEN_BOLT MAGAZINE 5.0 AUTO 0",
            "ai_awp sniper 338 5 40 20 1 500 1.0 MANUAL_ACTION MAGAZINE 3.5 SEMI 0",
            "rpg7 rpg rpg_rocket 1 30 15 1 60 2.0 OPEN_BOLT MAGAZINE 3.0 SEMI 3",
            "combat_blade melee - 1 60 7 1 40 0.05 OPEN_BOLT MAGAZINE 0.5 SEMI 0"};
    /** ammo id and stack size */
    private static final String[] AMMO = {"9mm 60", "762x39 60", "12g 32", "556x45 200", "338 20", "rpg_rocket 4"};

    private static final Map<ResourceLocation, CommonGunIndex> GUN_INDEX = new LinkedHashMap<>();
    private static final Map<ResourceLocation, CommonAmmoIndex> AMMO_INDEX = new LinkedHashMap<>();
    private static final Map<ResourceLocation, CommonBlockIndex> BLOCK_INDEX = new LinkedHashMap<>();

    static {
        for (String row : GUNS) {
            String[] c = row.split(" ");
            List<FireMode> modes = new ArrayList<>();
            for (String m : c[12].split(",")) modes.add(FireMode.valueOf(m));
            float radius = Float.parseFloat(c[13]);
            BulletData bullet = new BulletData(Float.parseFloat(c[5]), Integer.parseInt(c[6]), Float.parseFloat(c[7]),
                    Float.parseFloat(c[8]), new ExplosionData(radius > 0, radius));
            GunData data = new GunData(c[2].equals("-") ? null : id(c[2]), Integer.parseInt(c[3]), Integer.parseInt(c[4]),
                    Bolt.valueOf(c[9]), modes, bullet,
                    new GunReloadData(FeedType.valueOf(c[10]), new GunReloadFeed(Float.parseFloat(c[11]))));
            GUN_INDEX.put(id(c[0]), new CommonGunIndex(c[1], data));
        }
        for (String row : AMMO) {
            String[] c = row.split(" ");
            AMMO_INDEX.put(id(c[0]), new CommonAmmoIndex(Integer.parseInt(c[1])));
        }
        List<TabConfig> tabs = new ArrayList<>();
        for (String tab : new String[]{"pistol", "smg", "rifle", "shotgun", "mg", "sniper", "rpg", "melee", "ammo"}) {
            tabs.add(new TabConfig(id(tab)));
        }
        BLOCK_INDEX.put(DefaultAssets.DEFAULT_BLOCK_ID, new CommonBlockIndex(new BlockData(tabs), new RecipeFilter(Set.of(), Set.of())));
    }

    private TimelessAPI() {}

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tacz", path);
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(gunId == null ? null : GUN_INDEX.get(gunId));
    }

    public static Optional<CommonAmmoIndex> getCommonAmmoIndex(ResourceLocation ammoId) {
        return Optional.ofNullable(ammoId == null ? null : AMMO_INDEX.get(ammoId));
    }

    public static Optional<CommonBlockIndex> getCommonBlockIndex(ResourceLocation blockId) {
        return Optional.ofNullable(blockId == null ? null : BLOCK_INDEX.get(blockId));
    }

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() {
        return Collections.unmodifiableMap(GUN_INDEX).entrySet();
    }

    /** Every ammo id of the pack (the stand-in's own gunsmith recipes are built from it). */
    public static Set<ResourceLocation> getAllAmmoIds() {
        return Collections.unmodifiableSet(AMMO_INDEX.keySet());
    }
}
