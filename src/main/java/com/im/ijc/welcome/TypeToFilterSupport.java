package com.im.ijc.welcome;

import com.im.commons.ui.UIUtilities;

import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

import org.openide.windows.WindowManager;

/**
 * It intercepts every key event except Tab on the whole application and,
 * unless a dialog is showing, redispatches it to some text component,
 * moving the focus there when a key is typed.
 * <p>
 * The class can be tied to only 1 text field at a moment.
 * <p>
 * The support uses AWT key event dispatcher.
 */
public class TypeToFilterSupport {

    private KeyboardFocusManager focusManager;

    private KeyEventDispatcher dispatcher;

    /**
     * Tie to the given text component. A previous tie is released first.
     * @param component component receiving the key events
     */
    public void tieTo(final JTextComponent component) {
        UIUtilities.checkEDT();
        // The old dispatcher is removed first; otherwise two dispatchers would redispatch every
        // key.
        if (focusManager != null) {
            untie();
        }
        dispatcher = new KeyEventDispatcher() {

            @Override
            public boolean dispatchKeyEvent(KeyEvent evt) {
                // Tab is left to the focus manager so that focus traversal keeps working. Both the
                // key code and the char are checked because KEY_TYPED events carry VK_UNDEFINED as
                // their key code.
                if (evt.getKeyCode() == KeyEvent.VK_TAB || evt.getKeyChar() == '\t') {
                    return false;
                }
                if (isDialogShowing()) {
                    // don't throw away dialog key events
                    return false;
                }
                // Events already aimed at the component go on unchanged. For any other event,
                // returning true consumes the original, so only the copy reaches the component.
                if (evt.getSource() != component) {
                    // Focus moves only on KEY_TYPED, so pressing or releasing a modifier alone
                    // does not pull focus.
                    if (evt.getID() == KeyEvent.KEY_TYPED) {
                        component.requestFocusInWindow();
                    }
                    KeyEvent newEvt = new KeyEvent(component, evt.getID(), evt.getWhen(), evt.getModifiers(),
                            evt.getKeyCode(), evt.getKeyChar(), evt.getKeyLocation());
                    component.dispatchEvent(newEvt);
                    return true;
                }
                return false;
            }
        };
        focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusManager.addKeyEventDispatcher(dispatcher);
    }

    /**
     * Any showing window other than the main window counts as a dialog.
     */
    private static boolean isDialogShowing() {
        final Frame mainWindow = WindowManager.getDefault().getMainWindow();
        for (final Window window : Window.getWindows()) {
            if (!window.equals(mainWindow) && window.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stop interfering.
     */
    public void untie() {
        UIUtilities.checkEDT();
        focusManager.removeKeyEventDispatcher(dispatcher);
        focusManager = null;
    }
}
