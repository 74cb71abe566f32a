/*
 * A Swing-hosted tool that embeds a JavaFX tree showing a machined thing's operations and
 * sketches. The constructor queues initView on the JavaFX thread and blocks on a one-count latch
 * until the tree and scene exist, so the node fields are ready for the controller's refresh.
 * isToolVisible shows the panel only when the top thing contains a machined thing, and in that
 * case it rebuilds the tree through the controller.
 */
package com.melrivel.viewer3D.contextbar.tools;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.machining.MachinedThing;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Font;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import javax.swing.JComponent;

/**
 * Thing Inspector Tool.  Shows hierarchy of a thing.
 */
public class ThingInspector extends Editor3DTool {
	ThingInspectorController controller;
	/**
	 * The latch is counted down at the end of initView, so the constructor must not run on the
	 * JavaFX application thread, or it would wait on work queued behind itself.
	 */
	final CountDownLatch done = new CountDownLatch(1);
	private final JFXPanel mainPanel = new JFXPanel();
	TreeView tree;
	TreeItem constructorNode;
	TreeItem sketchesNode;
	TreeItem root;

	public ThingInspector(IEditor3D editor3D) {
		super("Inspector", Tool.TOOL_TYPE.INSPECTOR);
		controller = new ThingInspectorController(this, editor3D);
		Platform.runLater(this::initView);

		// wait until the JavaFX tree has been built
		try {
			// If the wait is interrupted, the trace is printed and construction finishes without
			// waiting, so the tree fields may still be null.
			done.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		root = new TreeItem("Root");
		root.setExpanded(true);

		constructorNode = new TreeItem("Operations");
		constructorNode.setExpanded(true);

		sketchesNode = new TreeItem("Sketches");
		sketchesNode.setExpanded(true);

		root.getChildren().setAll(constructorNode, sketchesNode);

		tree = new TreeView(root);
		// Every cell shares the one controller, so the row buttons act on the machined thing it
		// currently holds.
		tree.setCellFactory(e -> new InspectorTreeCell(controller));
		tree.setEditable(true);

		Scene s = new Scene(tree);

		mainPanel.setScene(s);
		done.countDown();
	}

	@Override
	public JComponent getComponent() {
		return mainPanel;
	}

	@Override
	public boolean isToolVisible(DesignerActionEvent evt) {
		Optional<Thing3D> topThing3d = evt.getTopThing3d();
		boolean visible = topThing3d
			.map(thing -> thing.streamExisting().anyMatch(child -> child instanceof MachinedThing))
			.orElse(false);

		mainPanel.setVisible(visible);
		if(visible) {
			refreshTool();
		}

		return visible;
	}

	@Override
	public void refreshTool() {
		controller.refresh();
		super.refreshTool();
	}

	@Override
	public void updateToolFont(Font font) {
		// The font is applied to the Swing panel only once the tree has been built.
		if (null != tree) {
			mainPanel.setFont(font);
		}
	}
}
