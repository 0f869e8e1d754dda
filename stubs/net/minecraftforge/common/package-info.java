/*
 * Stand-in: Forge's common package, marked as an API as Forge marks its API packages.
 */
@API(owner = "Forge", provides = "ForgeCommon", apiVersion = "10.13.4")
package net.minecraftforge.common;

import cpw.mods.fml.common.API;
