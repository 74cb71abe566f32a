/*
 * Pairs a render mode with a projection mode and passes the render mode's flags through. equals
 * and hashCode compare both modes, which lets instances serve as map keys such as those
 * View2DTabbedPane iterates. RENDER_MODE maps each constant to its flags and a display title; the
 * default branches only log and return a fallback value.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.logger.Logger;

public class ViewState {

    /**
     * Flag table: BARE_METAL and WIREFRAME return false from all three flags, NO_TEXTURES uses
     * only metal colour, TEXTURES adds textures, and TEXTURES_WATERMARK alone also draws the
     * watermark.
     */
    public static enum RENDER_MODE {
        BARE_METAL, NO_TEXTURES, TEXTURES, TEXTURES_WATERMARK, WIREFRAME;

        public boolean useMetalColor() {
            switch (this) {
                case BARE_METAL:
                    return false;
                case NO_TEXTURES:
                    return true;
                case TEXTURES:
                    return true;
                case TEXTURES_WATERMARK:
                    return true;
                case WIREFRAME:
                    return false;
                default:
                    Logger.getInstance().addEntry("silly", "Forgot to implement enum");
                    return true;
            }
        }

        public boolean drawTextures() {
            switch (this) {
                case BARE_METAL:
                    return false;
                case NO_TEXTURES:
                    return false;
                case TEXTURES:
                    return true;
                case TEXTURES_WATERMARK:
                    return true;
                case WIREFRAME:
                    return false;
                default:
                    Logger.getInstance().addEntry("silly", "Forgot to implement enum");
                    return true;
            }
        }

        public boolean drawWatermark() {
            switch (this) {
                case BARE_METAL:
                    return false;
                case NO_TEXTURES:
                    return false;
                case TEXTURES:
                    return false;
                case TEXTURES_WATERMARK:
                    return true;
                case WIREFRAME:
                    return false;
                default:
                    Logger.getInstance().addEntry("silly", "Forgot to implement enum");
                    return false;
            }
        }

        /**
         * Human-readable titles, used as tab labels by View2DTabbedPane.
         */
        public String getString() {
            switch (this) {
                case BARE_METAL:
                    return "Bare Metal";
                case NO_TEXTURES:
                    return "No Textures";
                case TEXTURES:
                    return "Textured";
                case TEXTURES_WATERMARK:
                    return "Textured with Watermark";
                case WIREFRAME:
                    return "Wireframe";
                default:
                    Logger.getInstance().addEntry("silly", "Forgot to implement enum");
                    return "Default";
            }
        }
    };

    /**
     * Each View2DTabbedPane shows only states with one of these values.
     */
    public static enum PROJECTION_MODE {
        PERSPECTIVE, ORTHOGRAPHIC
    };

    private final RENDER_MODE renderMode;
    private final PROJECTION_MODE projMode;

    public ViewState(RENDER_MODE renderMode, PROJECTION_MODE projMode) {
        this.renderMode = renderMode;
        this.projMode = projMode;
    }

    public PROJECTION_MODE getProjectionMode() {
        return projMode;
    }

    public RENDER_MODE getRenderMode() {
        return renderMode;
    }

    public boolean useMetalColor() {
        return renderMode.useMetalColor();
    }

    public boolean drawTextures() {
        return renderMode.drawTextures();
    }

    public boolean drawWatermark() {
        return renderMode.drawWatermark();
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing getClass means a subclass instance is never equal to a plain ViewState.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        final ViewState other = (ViewState) obj;
        return this.renderMode == other.renderMode && this.projMode == other.projMode;
    }

    @Override
    public int hashCode() {
        // toString includes both modes, so equal states give equal strings and equal hashes, which
        // keeps this consistent with equals.
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        return "ViewState{" + "renderMode=" + renderMode + ", projMode=" + projMode + '}';
    }
}
