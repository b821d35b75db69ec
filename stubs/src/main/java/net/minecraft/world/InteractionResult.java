// Stand-in for Minecraft 1.21.1 net.minecraft.world.InteractionResult, plain.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Lacks Minecraft's SUCCESS_NO_ITEM_USED and CONSUME_PARTIAL.
     */
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
