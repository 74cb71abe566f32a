/*
 * Integer-only text field for the proxy port, saved to Config.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalFormatedTextField;

import java.text.NumberFormat;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class ProxyPortComponent extends InformationalFormatedTextField {

	public ProxyPortComponent() {
		super("Port", 6);
		NumberFormat nf = NumberFormat.getIntegerInstance();
		NumberFormatter formatter = new NumberFormatter(nf);
		DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
		// The formatter is configured after the factory wraps it; the factory holds that same
		// formatter object, so these settings still apply.
		formatter.setValueClass(Integer.class);
		// The range is 0 to 65535 and invalid edits are refused, so typing 70000 is blocked at its
		// last digit; each valid edit commits at once, which keeps getValue in step with the text.
		formatter.setMinimum(0);
		formatter.setMaximum(65535);
		formatter.setAllowsInvalid(false);
		formatter.setCommitsOnValidEdit(true);
		textField.setFormatterFactory(factory);
		textField.setToolTipText("The tcp port of your proxy service.");
		textField.setEnabled(Config.Instance().isUseProxy());
	}
	

	@Override
	public void acceptInfo() {
		// getValue stays null until a value has been committed, and in that case the stored port
		// is left unchanged. The cast relies on the Integer value class set on the formatter.
		if (null != textField.getValue()) {
			Config.Instance().setProxyPort((Integer) textField.getValue());
		} 
	}

}
