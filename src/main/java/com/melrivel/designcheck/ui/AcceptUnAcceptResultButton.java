/*
 * Shows a toggle button that flips a design check result between user-accepted and no status, and
 * keeps its label and colour in step with that status. The result is reached through a
 * WeakObserver, and each action first checks that getObserver() still yields it. Clicking toggles
 * the status, while acceptResult only ever moves it to accepted. The colour is worked out from the
 * label text, so every path sets the text before calling setButtonColor.
 */
package com.melrivel.designcheck.ui;

import com.melrivel.designcheck.DesignCheckInterrogator;
import com.melrivel.designcheck.DesignCheckRecord;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.errors.DesignCheckErrorJButton;
import com.melrivel.utils.WeakObserver;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class AcceptUnAcceptResultButton extends DesignCheckErrorJButton
{
	private final WeakObserver<DesignCheckResult> result;
	
	public AcceptUnAcceptResultButton(DesignCheckResult result)
	{
		this.result = new WeakObserver<DesignCheckResult>(result);
		initButton();
	}
	
	private void initButton()
	{
		button = new JButton(getStatusTextForButton());
		button.addActionListener(this::onButtonClick);
		setButtonColor();
	}
	
	private void onButtonClick(ActionEvent e)
	{
		// If the result is no longer present, the status, label and colour all stay unchanged.
		result.getObserver().ifPresent(r ->
		{
			if(!DesignCheckInterrogator.isUserAccept(r))
			{
				DesignCheckInterrogator.setStatus(r, DesignCheckRecord.DESIGN_CHECK_STATUS.USER_ACCEPTED);
			}
			else
			{
				DesignCheckInterrogator.setStatus(r, DesignCheckRecord.DESIGN_CHECK_STATUS.NONE);
			}
			
			button.setText(getStatusTextForButton());
			setButtonColor();
			button.repaint();
		});
	}
	
	public void acceptResult()
	{
		result.getObserver().ifPresent(r ->
		{
			// An already accepted result is left as it is, so calling this repeatedly has the same
			// effect as calling it once.
			if(!DesignCheckInterrogator.isUserAccept(r))
			{
				DesignCheckInterrogator.setStatus(r, DesignCheckRecord.DESIGN_CHECK_STATUS.USER_ACCEPTED);
			}
			
			button.setText(getStatusTextForButton());
			setButtonColor();
			button.repaint();
		});
	}
	
	private String getStatusTextForButton()
	{
		// Example: an accepted result shows "UnAccept", one with any other status shows "Accept",
		// and with no result present the label reads "Something went wrong!".
		return result.getObserver().map(r -> DesignCheckInterrogator.isUserAccept(r) ? 
												 "UnAccept" : "Accept")
								   .orElse("Something went wrong!");
	}
	
	private void setButtonColor()
	{
		// The background is red while the label reads "Accept" and green for any other label,
		// including the error text.
		getComponent().setBackground(isAccepted() ? Color.RED : Color.GREEN);
	}
	
	private boolean isAccepted()
	{
		return getComponent().getText().equals("Accept");
	}
}
