package com.melrivel.viewer.rendering;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.util.Animator;
import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.rendering.gl.GLSelectionState;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;

import java.awt.Cursor;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws the model through the current GL state and coordinates a JOGL Animator, using a latch and
 * two flags to stop or pause it from another thread without cutting off a frame in progress.
 */
public class Renderer3D extends AbstractRenderer3D implements MouseEnteredListener, MouseExitedListener {

    private final ActionEventNotifier notifier;

    private final GLSelectionState selectionGLState;
    private final GLSelectionManager gLSelectionManager;
    private Animator animator;
    /**
     * A new latch of count one is made at the start of every display and counted down at its end,
     * so a waiter sees only the latest frame; the initial count of zero lets await return at once
     * before any frame.
     */
    private CountDownLatch displayLatch;
    /**
     * True while a stop or pause is in progress; display then skips drawing, and a second stop or
     * pause call returns without doing anything.
     */
    private final AtomicBoolean stopingAnimator = new AtomicBoolean(false);
    private final AtomicBoolean pauseDisplay = new AtomicBoolean(false);
    /**
     * A HashSet, so a listener added twice is called once, in no fixed order.
     */
    private final Set<IFirstRenderListener> firstRenderListeners = new HashSet<>();

    public void addFirstRenderListener(IFirstRenderListener l) {
        firstRenderListeners.add(l);
    }

    private boolean overrideAnimatorStart = false;

    private void setSelectionGLState() {
        currentGLState = selectionGLState;
    }

    @Override
    public void setCurrentGLState(AbstractRenderer3D.GL_STATE newGLState) {

        // Switching to the state already current does nothing, so the state objects are not reset.
        if (currentGLState.getStateName() != newGLState) {

            switch (newGLState) {
                case RENDER:
                    setRenderGLState();
                    break;
                case SELECTION:
                    setSelectionGLState();
                    break;
                default:
                    Logger.getInstance().addEntry("debug", "forgot a case!");
                    break;
            }
        }
    }

    /**
     * Constructor.
     *
     * @param rendererParent - the parent context. Must not be null.
     * @param notifier - the router of notifications. Must not be null.
     */
    public Renderer3D(RendererParent rendererParent, ActionEventNotifier notifier) {
        super(rendererParent);
        gLSelectionManager = new GLSelectionManager(notifier);
        selectionGLState = new GLSelectionState(this);

        this.notifier = notifier;
        // Count zero means nothing is waiting on a frame yet, so a stop before the first display
        // does not block.
        displayLatch = new CountDownLatch(0);
    }

    @Override
    public void setGLInstance(GLInstance gLInstance) {
        this.gLInstance = gLInstance;

        // Only registers for GL callbacks when a drawable exists; without this, init and display
        // are never called.
        if (null != this.gLInstance.getGLDrawable()) {
            this.gLInstance.getGLDrawable().addGLEventListener(this);
        }
    }

    public void init(GLAutoDrawable drawable) {

        // JOGL may call init before a GL context exists; returning leaves all setup for the next
        // init call.
        if (null == drawable.getGL()) { //drawable was not ready yet. try again later
            return;
        }

        GL2 gl = drawable.getGL().getGL2();

        // init can run again when the context is recreated, so the old animator is detached from
        // the drawable before a new one is made.
        shutDownAnimator(drawable);

        gLInstance.initGL(gl);

        animator = new Animator(drawable);

        Logger.getInstance().addEntry("debug", "GL2 Init Ver: " + gl.getClass().getName());

        if (hasGLInstance()) {
            gLInstance.clearGLGraphics(isVBOSupported());
            gLInstance.setGLDrawable(drawable);
        }

        Logger.getInstance().addEntry("silly", "OpenGL Support Checks:");
        initVBOSupported(gl);
        Logger.getInstance().addEntry("silly", "VBO Support: " + Boolean.toString(getGLDrawOptions().isVBOSupported()));
        Logger.getInstance().addEntry("silly", "    glColorMask: " + gl.isFunctionAvailable("glColorMask"));
        //Support needed for VBOs
        Logger.getInstance().addEntry("silly", "    glDrawArrays: " + gl.isFunctionAvailable("glDrawArrays"));
        Logger.getInstance().addEntry("silly", "    glIsList: " + gl.isFunctionAvailable("glIsList"));
        Logger.getInstance().addEntry("silly", "    glLineStipple: " + gl.isFunctionAvailable("glLineStipple"));
        Logger.getInstance().addEntry("silly", "    glLineWidth: " + gl.isFunctionAvailable("glLineWidth"));
        Logger.getInstance().addEntry("silly", "    glOrtho: " + gl.isFunctionAvailable("glOrtho"));
        Logger.getInstance().addEntry("silly", "    glPolygonOffset: " + gl.isFunctionAvailable("glPolygonOffset"));
        Logger.getInstance().addEntry("silly", "    glReadPixels: " + gl.isFunctionAvailable("glReadPixels"));
        Logger.getInstance().addEntry("silly", "    glScissor: " + gl.isFunctionAvailable("glScissor"));
        Logger.getInstance().addEntry("silly", "    glTexCoord2d: " + gl.isFunctionAvailable("glTexCoord2d"));

        gl.glEnable(3122);
        // Buffers are not swapped automatically after display, so whatever code draws the frame is
        // responsible for the swap.
        drawable.setAutoSwapBufferMode(false);

        // Swap interval 1 ties buffer swaps to the display refresh.
        gl.setSwapInterval(1);

        reset();

        float colors[] = new float[4];
        Config.Instance().getBackgroundColor().getColorComponents(colors);
        // Alpha is forced to 0 whatever the configured color holds.
        gl.glClearColor(colors[0], colors[1], colors[2], 0f);
        gl.glShadeModel(GL2.GL_SMOOTH);
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glDepthFunc(GL2.GL_LEQUAL);
        gl.glDisable(GL2.GL_BLEND);

        if (hasGLInstance()) {
            gLInstance.applyCameraToGL();
            gLInstance.getGlDrawOptions().doRegenOnSolids(); //regen almost everything for final render phase 
        }

        GLRenderFactory.initLighting(gl);
        // Runs only when the override flag is not set; see startAnimator.
        startAnimator();

        Logger.getInstance().addEntry("silly", "Animater running");
    }

    private void shutDownAnimator(GLAutoDrawable drawable) {
        stopAnimator();
        if (null != animator) {
            animator.remove(drawable);
        }
        animator = null;
    }

    /**
     * Renders one frame. This is an JOGL Required function.<br/>
     * First, notify that we have made at least one full display by calling {@link #notifyFirstRenderListeners()}<br/>
     * Then, unless the display is paused:<br/>
     * Destroy existing OpenGL objects, textures, text renderers, and clear the cache of rendered solids.<br/>
     * Get a GL2 object from the current GL2Instance.<br/>
     * Clear the color and depth buffers and set the background color.<br/>
     * If we aren't stopping the animator or overriding its start, do work:<br/>
     * Apply the camera to GL<br/>
     * Run the current GL2 state and the decorators<br/>
     * Finish with the GL2 state<br/>
     *
     * @param gLAutoDrawable the object which calls this display function
     */
    public void display(GLAutoDrawable gLAutoDrawable) {
        // Runs on every frame, not only the first, so listeners must tolerate repeated calls.
        notifyFirstRenderListeners();

        displayLatch = new CountDownLatch(1);

        // While paused, nothing is drawn or destroyed, but the latch is still counted down so
        // stopAnimator can proceed.
        if (pauseDisplay.get()) { // used to pause this current render pass
        } else {
            gLInstance.destroyGLObjects();
            gLInstance.destroyTextures();
            gLInstance.destroyTextRenderers();

            gLInstance.recalcMousePosition();
            gLInstance.clearRenderedSolidCache();

            updateGLState();

            GL2 gl = gLInstance.getGL();

            // clear flags
            gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);

            //draw the background
            float colors[] = new float[4];
            Config.Instance().getBackgroundColor().getColorComponents(colors);
            gl.glClearColor(colors[0], colors[1], colors[2], 0f);

            // During a stop, and while the override is set, the buffers are cleared but no scene
            // is drawn and the decorators and display notification are skipped.
            if (stopingAnimator.get()) { // using the animator to get out gracefully
            } else if (overrideAnimatorStart) { // use of the animator overriden, turn on at will

            } else { 
                gLInstance.applyCameraToGL();

                gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
                gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
                gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

                // do this for the current gl state
                currentGLState.run();
                // Decorators are drawn only in the normal render pass with VBO support, never into
                // the selection pass.
                if (!currentGLState.isSelectionRender() && isVBOSupported()) {
                    gLDecorations.useDecorators(gLInstance, currentGLState.isSelectionRender());
                }
                notifier.onDisplayNotification();

                gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
                gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
                gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
            }

            // stop the state
            currentGLState.finishState();
        }

        // Releases any thread blocked in waitForDisplayToComplete.
        displayLatch.countDown();

    }

    public GLSelectionManager getGLSelectionManager() {
        return gLSelectionManager;
    }

    /**
     * Notify all listeners registered thus far through {@link #addFirstRenderListener(com.melrivel.viewer.rendering.IFirstRenderListener)} that a first
     * render has occurred.
     */
    public void notifyFirstRenderListeners() {
        firstRenderListeners.forEach(IFirstRenderListener::onFirstRender);
    }

    @Override
    public void dispose(GLAutoDrawable glad) {
        // The animator is detached first so it does not drive display against a drawable being
        // disposed.
        shutDownAnimator(glad);
        if (hasGLInstance() && null != getDrawable()) {
            getDrawable().disposeGLEventListener(this, true);
        }
        super.dispose(glad);

    }

    /**
     * A MouseEntered handler. Restarts the animator.
     */
    @Override
    public void onMouseEntered(MouseActionEvent evt) {
        startAnimator();
    }

    /**
     * A MouseExited handler. Does nothing.
     */
    @Override
    public void onMouseExited(MouseActionEvent evt) {
    }

    /**
     * Replaces the animator with one that runs as fast as possible; the old animator's thread is
     * interrupted and detached from the drawable.
     */
    public void refreshAnimator(GLAutoDrawable glad) {
        if (null != animator) {
            Thread animatorThread = animator.getThread();
            if (null != animatorThread) {
                animatorThread.interrupt();
            }
            animator.remove(glad);
        }
        animator = new Animator(glad);
        animator.setRunAsFastAsPossible(true);
        startAnimator();
    }

    /**
     * Stop the animator.
     */
    public void stopAnimator() {
        if (!stopingAnimator.get() && null != animator) {
            stopingAnimator.set(true);

            final Animator animatorToStop = animator;
            // Stopping runs on a separate thread, because it waits on the display latch and the
            // display thread itself must keep running to count it down.
            new Thread(() -> {
                if (null != animatorToStop && animatorToStop.isAnimating() && animatorToStop.isStarted()) {
                    pauseDisplay.set(true);

                    // Pausing display first means the frame awaited here does no drawing, and the
                    // animator is stopped between frames.
                    waitForDisplayToComplete();// we need to pause, wait and then stop 

                    animatorToStop.stop();
                    pauseDisplay.set(false);

                }
                stopingAnimator.set(false);
            }).start();
        }
    }

    /**
     * Pause the animator.
     */
    public void pauseAnimator() {
        // Unlike stopAnimator, this blocks the caller until the current frame finishes; calling it
        // on the display thread mid-frame would wait on its own latch.
        if (!stopingAnimator.get()) {
            stopingAnimator.set(true);
            if (null != animator && animator.isAnimating()) {
                animator.pause();

                waitForDisplayToComplete();// we need to wait, 
            }
            stopingAnimator.set(false);
        }
    }

    /**
     * Wait unitl our display latch is decremented by the display thread to zero.
     */
    private void waitForDisplayToComplete() {
        try {
            // Reads the latch current at call time; a display that starts afterward replaces it
            // with a new one this call does not wait on.
            displayLatch.await();
        } catch (InterruptedException ex) {
            Logger.getInstance().addEntry("silly", "display latch was interrupted");
        }
    }

    /**
     * Starts the animator, if this animator has not already been started.
     */
    public void startAnimator() {
        // Ignored while the override flag is set, so only a later call after clearing the flag
        // starts it.
        if (null != animator && !animator.isAnimating() && !overrideAnimatorStart && !animator.isStarted()) {
            animator.start();
        }
    }

    public boolean isOverrideAnimatorStart() {
        return overrideAnimatorStart;
    }

    /**
     * Override any calls to start the animator.
     *
     * @param stopAnimator - set true to override start calls.
     */
    public void setOverrideAnimatorStart(boolean stopAnimator) {
        overrideAnimatorStart = stopAnimator;
    }

    public void setDefaultCursor() {
        if (null != rendererParent && null != rendererParent.getParentAwtWindow()) {
            rendererParent.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
        }
    }

    public CountDownLatch getDisplayLatch() {
        return this.displayLatch;
    }

    @Override
    public boolean isSelectionRenderState() {
        return currentGLState.isSelectionRender();
    }

    public void pauseDisplay() {
        pauseDisplay.set(true);
    }

    public void unPauseDisplay() {
        pauseDisplay.set(false);
    }
}
