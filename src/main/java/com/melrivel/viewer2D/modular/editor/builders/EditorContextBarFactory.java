/*
 * Builds the context bar for each kind of editor by pairing a type-specific builder with a new
 * EditorContextBarDirector, whose makeContextBar runs the builder and returns the finished bar.
 * Every method is static and makes a new builder and director per call, so no state is shared
 * between calls or between editors. The unbent-view variant is the one exception: it skips the
 * builder and director and constructs the bar directly from the editor.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.AssemblyThing2DEditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.CutoutEditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.DimensionedViewEditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.EditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.EditorContextBarDirector;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.ViewThing3DEditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;

public class EditorContextBarFactory {

	/**
	 * Uses the plain EditorContextBarBuilder, the base case that the specialised builders below
	 * swap out.
	 */
	public static EditorContextBar createDefaultContextBar(Editor editor) {
		EditorContextBarBuilder builder = new EditorContextBarBuilder(editor);
		// A new director is made for each call, so building one editor's bar never reuses a
		// director that another call has used.
		EditorContextBarDirector director = new EditorContextBarDirector();
		return director.makeContextBar(builder);
	}

	public static EditorContextBar createCutoutEditorContextBar(Editor editor) {
		CutoutEditorContextBarBuilder builder = new CutoutEditorContextBarBuilder(editor);
		EditorContextBarDirector director = new EditorContextBarDirector();
		return director.makeContextBar(builder);
	}

	public static EditorContextBar createViewThing3DEditorContextBar(Editor editor) {
		ViewThing3DEditorContextBarBuilder builder = new ViewThing3DEditorContextBarBuilder(editor);
		EditorContextBarDirector director = new EditorContextBarDirector();
		return director.makeContextBar(builder);
	}

	public static EditorContextBar createDimensionedViewEditorContextBar(Editor editor) {
		DimensionedViewEditorContextBarBuilder builder = new DimensionedViewEditorContextBarBuilder(editor);
		EditorContextBarDirector director = new EditorContextBarDirector();
		return director.makeContextBar(builder);
	}

	public static EditorContextBar createAssemblyThing2DEditorContextBar(Editor editor) {
		AssemblyThing2DEditorContextBarBuilder builder = new AssemblyThing2DEditorContextBarBuilder(editor);
		EditorContextBarDirector director = new EditorContextBarDirector();
		return director.makeContextBar(builder);
	}

	/*
	 * No builder needed; uses the plain context bar for the editor
	 */
	public static EditorContextBar createUnBentViewCreationEditorContextBar(UnBentViewCreationEditor editor) {
		// The bar comes straight from its constructor, so none of the builder steps that
		// makeContextBar would run are applied here.
		return new EditorContextBar(editor);
	}
}
