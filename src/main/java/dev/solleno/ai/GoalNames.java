package dev.solleno.ai;

/** Readable names for goals, for debugging. */
public final class GoalNames {
    private GoalNames() {
    }

    /**
     * Returns the goal's simple class name. If resolving it fails with a linkage error,
     * the last segment of the binary class name is used instead.
     */
    public static String of(Object goal) {
        Class<?> goalClass = goal.getClass();
        // getSimpleName can throw a LinkageError when enclosing-class metadata fails to resolve.
        try {
            return goalClass.getSimpleName();
        } catch (LinkageError ignored) {
            String name = goalClass.getName();
            // For nested classes this keeps the '$' form, for example "Outer$Inner".
            return name.substring(name.lastIndexOf('.') + 1);
        }
    }
}
