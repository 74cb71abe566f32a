/*
 * A slider for silkscreen and digital image render quality over 0 to 7, written back to Config
 * when acceptInfo runs.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalSlider;

import javax.swing.DefaultBoundedRangeModel;

class SilkDigitalRenderQualityComponent extends InformationalSlider {
    public SilkDigitalRenderQualityComponent() {
        super("Silkscreen/Digital Image Render Quality", 7, 1);
        // Math.min caps a stored value above 7, because DefaultBoundedRangeModel rejects a value
        // beyond its maximum.
        slider.setModel(new DefaultBoundedRangeModel(Math.min(7, Config.Instance().getSilkscreenDisplayQuality()), 0, 0, 7));
    }

    @Override
    public void acceptInfo() {
        Config.Instance().setSilkscreenDisplayQuality(slider.getValue());
    }
}
