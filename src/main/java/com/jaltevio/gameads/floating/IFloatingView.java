/*
 * Fluent contract for placing, replacing and removing the floating view; every call but getView
 * returns the FloatingView for chaining.
 */
package com.jaltevio.gameads.floating;

public interface IFloatingView {
    public FloatingView attach();
    public FloatingView customView(FloatingMagnetView view);
    public FloatingView detach();
    public FloatingMagnetView getView();
    public FloatingView listener(MagnetViewListener magnetViewListener);
    public FloatingView remove();

}
