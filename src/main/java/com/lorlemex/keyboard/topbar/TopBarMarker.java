/*
 * Empty marker interface with no methods, so implementing it only tags a type.
 */
package com.lorlemex.keyboard.topbar;

public interface TopBarMarker {
}
