/*
 * Stand-in for FML's initialization event, handed to each mod once it is constructed.
 */
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {
}
