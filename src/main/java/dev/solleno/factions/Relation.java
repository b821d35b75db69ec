package dev.solleno.factions;

/** How one faction (or war side) stands toward another. */
public enum Relation {
    ALLY, NEUTRAL, ENEMY
}
