/*
 * Converts between key-binding text and DesignerKeyStroke values using AWT key codes and modifier
 * masks. KEY_CHAR_MAP is one lookup table for both keys and modifiers: single characters,
 * upper-case forms of AWT key names, and modifier names, including the Mac symbols that
 * getKeyStringForMac returns. getKeyStrokeFromString builds a stroke from a key string and a
 * modifier string through that table. getStringFromKeyStroke formats a stroke as "modifier+key",
 * and KeyBinderView splits such text on "+" and feeds the parts back to getKeyStrokeFromString.
 * Unknown names give 0, '\0' or null rather than an exception.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.viewer.designeractions.DesignerKeyStroke;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public class KeyBindingUtil {

	/**
	 * Map.ofEntries builds an immutable map and rejects duplicate keys when the class loads, so
	 * any new alias needs a string not already present. Several characters share a code with their
	 * shifted partner, e.g. "{" and "[" both give VK_OPEN_BRACKET. Modifier names map to
	 * InputEvent down-mask bits rather than key codes, so the caller decides which kind of name it
	 * passes.
	 */
	private static final Map<String, Integer> KEY_CHAR_MAP = Map.ofEntries(
			Map.entry("a", KeyEvent.VK_A),
			Map.entry("b", KeyEvent.VK_B),
			Map.entry("c", KeyEvent.VK_C),
			Map.entry("d", KeyEvent.VK_D),
			Map.entry("e", KeyEvent.VK_E),
			Map.entry("f", KeyEvent.VK_F),
			Map.entry("g", KeyEvent.VK_G),
			Map.entry("h", KeyEvent.VK_H),
			Map.entry("i", KeyEvent.VK_I),
			Map.entry("j", KeyEvent.VK_J),
			Map.entry("k", KeyEvent.VK_K),
			Map.entry("l", KeyEvent.VK_L),
			Map.entry("m", KeyEvent.VK_M),
			Map.entry("n", KeyEvent.VK_N),
			Map.entry("o", KeyEvent.VK_O),
			Map.entry("p", KeyEvent.VK_P),
			Map.entry("q", KeyEvent.VK_Q),
			Map.entry("r", KeyEvent.VK_R),
			Map.entry("s", KeyEvent.VK_S),
			Map.entry("t", KeyEvent.VK_T),
			Map.entry("u", KeyEvent.VK_U),
			Map.entry("v", KeyEvent.VK_V),
			Map.entry("w", KeyEvent.VK_W),
			Map.entry("x", KeyEvent.VK_X),
			Map.entry("y", KeyEvent.VK_Y),
			Map.entry("z", KeyEvent.VK_Z),
			Map.entry("A", KeyEvent.VK_A),
			Map.entry("B", KeyEvent.VK_B),
			Map.entry("C", KeyEvent.VK_C),
			Map.entry("D", KeyEvent.VK_D),
			Map.entry("E", KeyEvent.VK_E),
			Map.entry("F", KeyEvent.VK_F),
			Map.entry("G", KeyEvent.VK_G),
			Map.entry("H", KeyEvent.VK_H),
			Map.entry("I", KeyEvent.VK_I),
			Map.entry("J", KeyEvent.VK_J),
			Map.entry("K", KeyEvent.VK_K),
			Map.entry("L", KeyEvent.VK_L),
			Map.entry("M", KeyEvent.VK_M),
			Map.entry("N", KeyEvent.VK_N),
			Map.entry("O", KeyEvent.VK_O),
			Map.entry("P", KeyEvent.VK_P),
			Map.entry("Q", KeyEvent.VK_Q),
			Map.entry("R", KeyEvent.VK_R),
			Map.entry("S", KeyEvent.VK_S),
			Map.entry("T", KeyEvent.VK_T),
			Map.entry("U", KeyEvent.VK_U),
			Map.entry("V", KeyEvent.VK_V),
			Map.entry("W", KeyEvent.VK_W),
			Map.entry("X", KeyEvent.VK_X),
			Map.entry("Y", KeyEvent.VK_Y),
			Map.entry("Z", KeyEvent.VK_Z),
			Map.entry("0", KeyEvent.VK_0),
			Map.entry("1", KeyEvent.VK_1),
			Map.entry("2", KeyEvent.VK_2),
			Map.entry("3", KeyEvent.VK_3),
			Map.entry("4", KeyEvent.VK_4),
			Map.entry("5", KeyEvent.VK_5),
			Map.entry("6", KeyEvent.VK_6),
			Map.entry("7", KeyEvent.VK_7),
			Map.entry("8", KeyEvent.VK_8),
			Map.entry("9", KeyEvent.VK_9),
			Map.entry("`", KeyEvent.VK_BACK_QUOTE),
			Map.entry("-", KeyEvent.VK_MINUS),
			Map.entry("=", KeyEvent.VK_EQUALS),
			Map.entry("~", KeyEvent.VK_BACK_QUOTE),
			Map.entry("!", KeyEvent.VK_EXCLAMATION_MARK),
			Map.entry("@", KeyEvent.VK_AT),
			Map.entry("#", KeyEvent.VK_NUMBER_SIGN),
			Map.entry("$", KeyEvent.VK_DOLLAR),
			Map.entry("%", KeyEvent.VK_5),
			Map.entry("^", KeyEvent.VK_CIRCUMFLEX),
			Map.entry("&", KeyEvent.VK_AMPERSAND),
			Map.entry("*", KeyEvent.VK_ASTERISK),
			Map.entry("(", KeyEvent.VK_LEFT_PARENTHESIS),
			Map.entry(")", KeyEvent.VK_RIGHT_PARENTHESIS),
			Map.entry("_", KeyEvent.VK_UNDERSCORE),
			Map.entry("+", KeyEvent.VK_PLUS),
			Map.entry("\t", KeyEvent.VK_TAB),
			Map.entry("\n", KeyEvent.VK_ENTER),
			Map.entry("[", KeyEvent.VK_OPEN_BRACKET),
			Map.entry("]", KeyEvent.VK_CLOSE_BRACKET),
			Map.entry("\\", KeyEvent.VK_BACK_SLASH),
			Map.entry("{", KeyEvent.VK_OPEN_BRACKET),
			Map.entry("}", KeyEvent.VK_CLOSE_BRACKET),
			Map.entry("|", KeyEvent.VK_BACK_SLASH),
			Map.entry(";", KeyEvent.VK_SEMICOLON),
			Map.entry(":", KeyEvent.VK_COLON),
			Map.entry("'", KeyEvent.VK_QUOTE),
			Map.entry("\"", KeyEvent.VK_QUOTEDBL),
			Map.entry(",", KeyEvent.VK_COMMA),
			Map.entry("<", KeyEvent.VK_COMMA),
			Map.entry(".", KeyEvent.VK_PERIOD),
			Map.entry(">", KeyEvent.VK_PERIOD),
			Map.entry("/", KeyEvent.VK_SLASH),
			Map.entry("?", KeyEvent.VK_SLASH),
			Map.entry(" ", KeyEvent.VK_SPACE),
			Map.entry("DELETE", KeyEvent.VK_DELETE),
			Map.entry("ESCAPE", KeyEvent.VK_ESCAPE),
			// The key names that the settings save and the dialog shows for the keys above, such as
			// "Space" or "Back Slash".
			Map.entry("SPACE", KeyEvent.VK_SPACE),
			Map.entry("ENTER", KeyEvent.VK_ENTER),
			Map.entry("TAB", KeyEvent.VK_TAB),
			Map.entry("COMMA", KeyEvent.VK_COMMA),
			Map.entry("PERIOD", KeyEvent.VK_PERIOD),
			Map.entry("SLASH", KeyEvent.VK_SLASH),
			Map.entry("BACK SLASH", KeyEvent.VK_BACK_SLASH),
			Map.entry("SEMICOLON", KeyEvent.VK_SEMICOLON),
			Map.entry("COLON", KeyEvent.VK_COLON),
			Map.entry("QUOTE", KeyEvent.VK_QUOTE),
			Map.entry("DOUBLE QUOTE", KeyEvent.VK_QUOTEDBL),
			Map.entry("OPEN BRACKET", KeyEvent.VK_OPEN_BRACKET),
			Map.entry("CLOSE BRACKET", KeyEvent.VK_CLOSE_BRACKET),
			Map.entry("BACK QUOTE", KeyEvent.VK_BACK_QUOTE),
			Map.entry("MINUS", KeyEvent.VK_MINUS),
			Map.entry("EQUALS", KeyEvent.VK_EQUALS),
			Map.entry("PLUS", KeyEvent.VK_PLUS),
			Map.entry("UNDERSCORE", KeyEvent.VK_UNDERSCORE),
			Map.entry("EXCLAMATION MARK", KeyEvent.VK_EXCLAMATION_MARK),
			Map.entry("AT", KeyEvent.VK_AT),
			Map.entry("NUMBER SIGN", KeyEvent.VK_NUMBER_SIGN),
			Map.entry("DOLLAR", KeyEvent.VK_DOLLAR),
			Map.entry("CIRCUMFLEX", KeyEvent.VK_CIRCUMFLEX),
			Map.entry("AMPERSAND", KeyEvent.VK_AMPERSAND),
			Map.entry("ASTERISK", KeyEvent.VK_ASTERISK),
			Map.entry("LEFT PARENTHESIS", KeyEvent.VK_LEFT_PARENTHESIS),
			Map.entry("RIGHT PARENTHESIS", KeyEvent.VK_RIGHT_PARENTHESIS),
			Map.entry("SHIFT", InputEvent.SHIFT_DOWN_MASK),
			Map.entry("SHIFT_DOWN_MASK", InputEvent.SHIFT_DOWN_MASK),
			Map.entry("⇧", InputEvent.SHIFT_DOWN_MASK),
			Map.entry("CTRL", InputEvent.CTRL_DOWN_MASK),
			Map.entry("CTRL_DOWN_MASK", InputEvent.CTRL_DOWN_MASK),
			Map.entry("⌃", InputEvent.CTRL_DOWN_MASK),
			Map.entry("ALT", InputEvent.ALT_DOWN_MASK),
			Map.entry("ALT_DOWN_MASK", InputEvent.ALT_DOWN_MASK),
			Map.entry("⌥", InputEvent.ALT_DOWN_MASK),
			Map.entry("META", InputEvent.META_DOWN_MASK),
			Map.entry("⌘", InputEvent.META_DOWN_MASK),
			Map.entry("BACKSPACE", KeyEvent.VK_BACK_SPACE)
	);


	public static int getKeyActionEvent(String character) {
		// Upper-casing with Locale.ROOT makes the lookup case-insensitive and independent of the
		// default locale, so "ctrl" and "Ctrl" both give CTRL_DOWN_MASK. An unknown name gives 0,
		// which means no modifier when the result is used as a mask.
		Integer returnedKeyActionEvent = KEY_CHAR_MAP.get(character.toUpperCase(Locale.ROOT));
		if (returnedKeyActionEvent != null)
			return returnedKeyActionEvent;
		else
			return 0;
	}

	public static char getCharFromKeyString(String keyString) {
		// A one-character string is its own char, so "a" stays a lower-case 'a' even though its
		// key code is VK_A.
		if (keyString.length() == 1) {
			return keyString.charAt(0);
		} else {
			// Longer names reuse the key code as a char, e.g. "SPACE" gives VK_SPACE, which is 32
			// and therefore a space; unknown names, including the empty string, give '\0'.
			Integer returnedKeyActionEvent = KEY_CHAR_MAP.get(keyString.toUpperCase(Locale.ROOT));
			if (returnedKeyActionEvent != null) {
				return (char) returnedKeyActionEvent.intValue();
			}
			return '\0';
		}
	}

	public static DesignerKeyStroke getKeyStrokeFromString(String keyString, String modifierString) {
		DesignerKeyStroke returnKeyStroke = null;
		// A null or empty key, or a null modifier, yields a null stroke. An empty modifier is
		// accepted and maps to 0, meaning no modifier.
		if (keyString != null && !keyString.equals("")) {
			int actionKey = getKeyActionEvent(keyString);
			char actionChar = getCharFromKeyString(keyString);

			if (modifierString != null) {
				// For example, key "A" with modifier "Ctrl" gives char 'A', key code VK_A and
				// modifier CTRL_DOWN_MASK.
				int modifier = getKeyActionEvent(modifierString);

				returnKeyStroke = new DesignerKeyStroke(actionChar, actionKey, modifier);
			}
		}
		return returnKeyStroke;
	}

	public static String getStringFromKeyStroke(DesignerKeyStroke retrievedKeyStroke) {
		// A null stroke formats as an empty string instead of failing.
		if (retrievedKeyStroke == null) {
			return "";
		}

		StringJoiner returnString = new StringJoiner("+");
		// The modifier part and its "+" are left out when no modifier bit is set, so a bare key
		// formats as its key text alone.
		if (retrievedKeyStroke.getModifiers() != 0) {
			returnString.add(InputEvent.getModifiersExText(retrievedKeyStroke.getModifiers()));
		}
		// Both parts use AWT display text, so the result depends on platform and locale; with
		// English texts, CTRL_DOWN_MASK plus VK_A gives "Ctrl+A".
		returnString.add(KeyEvent.getKeyText(retrievedKeyStroke.getKeyCode()));
		return returnString.toString();
	}

	/**
	 * Only the exact names "Command", "Ctrl", "Alt" and "Shift" get a symbol; anything else
	 * returns "", and KeyBinderView then keeps the original name. Each symbol is also a
	 * KEY_CHAR_MAP entry, so symbol text parses back to the matching modifier mask.
	 */
	public static String getKeyStringForMac(String keyCodeString) {
		String returnString = "";
		if (keyCodeString.equals("Command")) {
			returnString = "⌘";
		} else if (keyCodeString.equals("Ctrl")) {
			returnString = "⌃";
		} else if (keyCodeString.equals("Alt")) {
			returnString = "⌥";
		} else if(keyCodeString.equals("Shift")) {
			returnString = "⇧";
		}
		return returnString;
	}


}
