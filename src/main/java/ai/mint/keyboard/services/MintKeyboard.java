package ai.mint.keyboard.services;

import com.lorlemex.keyboard.services.BobbleKeyboard;

/**
 * Adds no members; all keyboard service behaviour comes from BobbleKeyboard.
 */
public class MintKeyboard extends BobbleKeyboard {
}
