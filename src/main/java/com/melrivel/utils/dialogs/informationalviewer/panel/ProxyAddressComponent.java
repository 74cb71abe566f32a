/*
 * Proxy address field that also owns the proxy port component and places it on the same form row.
 * Both fields start enabled only when Config says a proxy is used. acceptInfo saves the address
 * and then has the port save itself, and background colour changes reach both components.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

class ProxyAddressComponent extends InformationalTextField {
	private ProxyPortComponent port;

	public ProxyAddressComponent() {
		super("Address", 15);
		textField.setToolTipText("ip address of the proxy server for example: 192.168.1.50 or myproxy.com");
		port = new ProxyPortComponent();
		textField.setEnabled(Config.Instance().isUseProxy());
	}

	public ProxyPortComponent getPort() {
		return port;
	}

	@Override
	public void acceptInfo() {
		Config.Instance().setProxyAddress(textField.getText());
		port.acceptInfo();
	}

	@Override
	public void addTo(JComponent parent, Object layoutOption) {
		// The port is placed only for a GridBagLayout parent with GridBagConstraints; any other
		// parent gets just the address.
		super.addTo(parent, layoutOption);
		if (parent.getLayout() instanceof GridBagLayout) {
			if (layoutOption instanceof GridBagConstraints) {
				GridBagConstraints c = (GridBagConstraints) layoutOption;
				JPanel wrapper = new JPanel() {
					@Override
					public Color getBackground() {
						// The wrapper reports the port component's background, so the port's label
						// and field pair match the port's colour.
						return port.getComponent().getBackground();
					}
				};
				wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.X_AXIS));
				wrapper.add(port.getTextName());
				wrapper.add(port.getTextField());
				// The port goes in column 2 on the row c currently points at. gridx is set back to
				// 0 afterwards because the next component reuses the same constraints.
				c.gridx=2;
				c.anchor = GridBagConstraints.LINE_START;
				parent.add(wrapper, c);
				c.gridx=0;
			}
		}
	}

	@Override
	public void setBackGroundColor(Color background) {
		super.setBackGroundColor(background);
		port.setBackGroundColor(background);
	}
}
