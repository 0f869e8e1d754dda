/*
 * Stand-in for Forge's overlay event; Text is posted on every frame to collect the HUD's left and
 * right columns of text.
 */
package net.minecraftforge.client.event;

import java.util.ArrayList;

public class RenderGameOverlayEvent {
    public static class Text extends RenderGameOverlayEvent {
        public final ArrayList left = new ArrayList();
        public final ArrayList right = new ArrayList();
    }
}
