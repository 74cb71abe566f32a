package com.melrivel.formula.parser.tree;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.guice.Guicer;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.gui.CustomButton;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;

/**
 * Wires the parameter panel, the parser tree and the dialog window to their actions; every refresh
 * registers the panel and window listeners again on the current components.
 */
public class ParserTreeDialogController implements IParserTreeDlgController {

	public ParserTreeDialog view;
	public ParserPanel parserView;
	public ParserTree treeView;
	
	/**
	 * The view must already hold its parser panel and tree, since both are read here before any
	 * listener is registered.
	 */
	public ParserTreeDialogController (ParserTreeDialog view) {
		this.view = view;
		parserView = view.getParserView();
		treeView = view.getTreeView();

		registerMainActions();
		registerPanelActions();
		registerTreeActions();
	}

	@Override
	public Parser getSelectedParser() {
		return treeView.getSelected();
	}

	/**
	 * The dialog is application modal, so setVisible blocks until Add disposes it or the user
	 * closes it.
	 */
	private void onAddParameter() {
		// open a modal dialog for entering a new parameter
		JDialog jd = new JDialog();
		jd.setTitle("Add New Parameter");
		jd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		JPanel addParamDialogPanel = addParamDialogPanel(jd);

		jd.setSize(300, 200);
		jd.add(addParamDialogPanel);
		jd.setLocationRelativeTo(null);
		jd.setVisible(true);
	}

	private JPanel addParamDialogPanel(JDialog jd) {
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(0, 1, 10, 10));

		JLabel newParamNameLbl = new JLabel("Param Name: ");
		JTextField newParamName = new JTextField();
		JLabel newParamValLbl = new JLabel("Formula: ");
		JTextField newParamVal = new JTextField();
		JButton add = new JButton("Add");

		p.add(newParamNameLbl);
		p.add(newParamName);
		p.add(newParamValLbl);
		p.add(newParamVal);
		p.add(add);

		add.addActionListener((ActionEvent e) -> {
			onAdd(newParamName, newParamVal, jd);
		});

		return p;
	}

	/**
	 * The name and formula are not reviewed here, so an empty or unparsable formula is still
	 * added; it only shows red on the next Apply.
	 */
	private void onAdd(JTextField newParamName, JTextField newParamVal, JDialog jd) {
		GridBagConstraints gc = new GridBagConstraints();
		Parameter param = new Parameter(newParamName.getText(), newParamVal.getText());
		// Adding goes straight into the live parameter set, and the refresh that follows rebuilds
		// the panel so the new row appears.
		parserView.parserLastParameterSet.add(param);
		refreshView();
		jd.dispose();
	}

	/**
	 * method to change value of each param in the parameters panels
	 * ! values are only applied if every parameter passes validation
	 * @throws java.io.UnsupportedEncodingException
	 * @throws com.melrivel.exceptions.BadFormulaException
	 */
	private void onApplyChanges() throws UnsupportedEncodingException, BadFormulaException {
		// Validation runs first so that a single bad field leaves every parameter unchanged,
		// rather than applying some of them.
		boolean ifAllParamValuesOk = validateParams();
		if (ifAllParamValuesOk) {
			parserView.parserLastParameterSet.getParameters().forEach((param) -> {
				JPanel panel = parserView.getComponent(param.getLabel(), JPanel.class);
				JTextField value = parserView.getComponent(param.getLabel(), JTextField.class);

				// The parameter is looked up again by its label, so labels are expected to be
				// unique within the set.
				parserView.parserLastParameterSet.getParamByName(param.getLabel()).setFormula(value.getText());
			});
			// Listeners are notified only after every formula is set, so they never see a
			// half-applied set.
			parserView.parser.checkListeners();
			
			// The draw state is read before the solids are regenerated and is then passed to the
			// first-render visitor with the assembly.
			GLDrawOptions gldrawOptions = Guicer.make(GLDrawOptions.class);
			GLDrawOptions.GL_DRAW_STATE drawState = gldrawOptions.getGLDrawState();
			
			gldrawOptions.doRegenOnSolids();
			BeforeRenderingFirstTimeVisitor.performOn(view.assembly, true, drawState);
	
			// The renderer may be null, for example when the dialog has no viewer attached, so
			// redisplay is skipped then.
			if (view.renderer != null) {
				view.renderer.redisplay();
			}
			
			// Refreshing rebuilds the panel and drops the green and red borders set during
			// validation.
			refreshView();
		}
	}

	/**
	 * Marks each value field green if it can be reviewed, red otherwise.
	 * @return true if every parameter value is acceptable
	 */
	private boolean validateParams() throws UnsupportedEncodingException, BadFormulaException {
		// The loop does not stop at the first failure, so every field gets a border colour.
		boolean allOk = true;
		for (Parameter param : parserView.parserLastParameterSet.getParameters()) {
			JPanel panel = parserView.getComponent(param.getLabel(), JPanel.class);
			JTextField value = parserView.getComponent(param.getLabel(), JTextField.class);
			Optional<String> r = review(value.getText());
			if (r.isPresent()) {
				Border greenLine = BorderFactory.createLineBorder(Color.GREEN);
				value.setBorder(greenLine);
			} else {
				Border redLine = BorderFactory.createLineBorder(Color.RED);
				value.setBorder(redLine);
				allOk = false;
			}
		}
		return allOk;
	}
	
	/**
	 * Parse the string, if the text is empty or the result of the parsing is infinity or "Not a Number",
	 * return empty, otherwise return the solution in an optional
	 * @param text
	 */
	private Optional<String> review (String text) {
		// An empty field always counts as rejected.
		if (text.isEmpty()) {
			return Optional.empty();
		}
		// The literal "Removed" is accepted without parsing.
		if (text.equals("Removed")) {
			return Optional.ofNullable("Removed");
		}
		try {
			String result = this.parserView.parserLastParameterSet.parseString(text);
			// This is the infinity sign as a String; the UTF-8 round trip leaves it unchanged.
			String infinitySymbol = new String(String.valueOf(Character.toString('\u221e')).getBytes("UTF-8"), "UTF-8");
			// Division by zero and similar inputs parse without error but give infinity or NaN, so
			// they are rejected here, for example "1/0".
			if (infinitySymbol.equals(result) || "Infinity".equals(result) || "NaN".equals(result)) {
				return Optional.empty();
			}
			return Optional.ofNullable(result);
		} catch (UnsupportedEncodingException | BadFormulaException ex) {
			return Optional.empty();
		}
	}

	/**
	 * refresh view and registers panel and main actions; the tree is the same across refreshes, so
	 * its selection listener stays the one the constructor added
	 */
	@Override
	public void refreshView() {
		// The listeners are registered again after the rebuild because refreshPanel can create new
		// buttons and fields that have no listeners yet.
		parserView.refreshPanel();
		registerMainActions();
		registerPanelActions();
	}

	/**
	 * Register panel actions such as deleting a param, applying changes to params,
	 * reviewing the param's value, and adding a new param.
	 * Note: focus and key listeners are registered on each value field
	 */
	private void registerPanelActions() {
		JButton addBtn = parserView.getComponent("addBtn", JButton.class);
		addBtn.addActionListener((ActionEvent e) -> {
			onAddParameter();
		});

		JButton applyChangesBtn = parserView.getComponent("applyChanges", JButton.class);
		applyChangesBtn.addActionListener((ActionEvent e) -> {
			try {
				onApplyChanges();
			} catch (UnsupportedEncodingException | BadFormulaException ex) {
				Logger.getLogger(ParserTreeDialogController.class.getName()).log(Level.SEVERE, null, ex);
			}
		});

		// Each parameter row is found by its label, and the delete button, value field and panel
		// all share that label as their name.
		parserView.parserLastParameterSet.getParameters().forEach((param) -> {
			JPanel panel = parserView.getComponent(param.getLabel(), JPanel.class);

			CustomButton delete = parserView.getComponent(param.getLabel(), CustomButton.class);
			delete.addActionListener((ActionEvent e) -> {
				onDeleteParameter(param.getLabel());
			});

			JTextField value = parserView.getComponent(param.getLabel(), JTextField.class);
			
			// Each value field gets its own toast, which its focus and key listeners share.
			ToastMessage message = new ToastMessage(view);			
			createFocusListener(value, message);
			createKeyListener(value, message);
		});
	}
	
	/**
	 * Creates a focus listener for each value field, 
	 * does three things:
	 * + tells the user what to do
	 * + resets border on focus gained
	 * + hides the toast on focus lost
	 * @param value
	 * @param message
	 */
	private void createFocusListener (JTextField value, ToastMessage message) {

		value.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				Border empty = BorderFactory.createLineBorder(Color.BLACK);
				value.setBorder(empty);
				message.showToast();				
				// The toast is shown before its text is set, so it fades in and then changes to
				// this prompt.
				message.setText("Try Changing Formula .. ", "NORMAL");
			}

			@Override
			public void focusLost(FocusEvent e) {
				message.hideToast();
			}
		});
		
	}
	
	/**
	 * Creates a key listener for each value field, 
	 * calls review method which returns a present value if the formula is acceptable
	 * if present, shows success toast, else shows error toast 
	 * @param value
	 * @param message
	 */
	private void createKeyListener (JTextField value, ToastMessage message) {
		value.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {
				message.setText("Typing...", "NORMAL");
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Every key release parses the whole field again, so the toast always reflects the
				// current text.
				Optional<String> r = review(value.getText());
				if (r.isPresent()) {
					message.setText("Allowed", "SUCCESS");
				} else {
					message.setText("Not Allowed", "ERROR");
				}		
			}
		});
	}

	/**
	 * deletes an existing parameter from the parameter set after confirmation
	 * and refreshes the view.
	 * @param parameterLbl the name of the parameter 
	 */
	public final void onDeleteParameter(String parameterLbl) {
		int returnVal = JOptionPane.showConfirmDialog(parserView.mainPanel,
				"Are you sure you want to delete this Parameter?", "Confirm Deletion",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		// The dialog uses OK_CANCEL_OPTION, and OK_OPTION has the same value as YES_OPTION, so OK
		// confirms the deletion.
		if (returnVal == JOptionPane.YES_OPTION) {
			Parameter param = parserView.parserLastParameterSet.getParamByName(parameterLbl); 
			if (null != param) {
                parserView.parserLastParameterSet.remove(param);
            } else  {
				// bad parameter removal 
				Logger.getLogger(ParserTreeDialogController.class.getName()).log(Level.SEVERE, "Trying to Delete non existing Parameter");
			}
			// The view is refreshed even when no parameter matched the label.
			refreshView();
		}
	}

	private void registerTreeActions() {
		treeView.getTree().addTreeSelectionListener((TreeSelectionEvent e) -> {
			// A new selection swaps the panel's parser, and the rebuilt rows then need their
			// listeners registered again.
			parserView.setParser(getSelectedParser());
			parserView.refreshPanel();
			registerPanelActions();
		});
	}

	private void registerMainActions() {
		// Closing the window only hides the tree; each refresh adds one more of these listeners.
		view.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				view.hideTree();
			}
		});
	}

}
