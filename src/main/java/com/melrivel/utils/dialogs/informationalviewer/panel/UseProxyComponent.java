package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class UseProxyComponent extends InformationalCheckBox {
    public UseProxyComponent() {
        super("Use proxy for http");
        checkBox.setSelected(Config.Instance().isUseProxy());
        checkBox.setToolTipText("If your company uses a proxy for web traffic set this and configure the proxy below.");
    }

    @Override
    public void acceptInfo() {
        Config.Instance().setUseProxy(checkBox.isSelected());
    }
}
