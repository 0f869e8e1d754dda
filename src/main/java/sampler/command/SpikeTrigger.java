/*
 * The spike trigger, which holds the sampler while it is active; stop deactivates it.
 */
package sampler.command;

final class SpikeTrigger {
    private static volatile boolean active;

    static boolean isActive() {
        return active;
    }

    static void deactivate() {
        active = false;
    }
}
