/*
 * Receives click and removal events from a FloatingMagnetView.
 */
package com.jaltevio.gameads.floating;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);
    void onClick(FloatingMagnetView magnetView);
}
