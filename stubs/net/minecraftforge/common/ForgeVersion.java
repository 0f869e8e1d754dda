/*
 * Stand-in for Forge's version.
 */
package net.minecraftforge.common;

public class ForgeVersion {
    public static String getVersion() {
        return "10.13.4.1614";
    }
}
