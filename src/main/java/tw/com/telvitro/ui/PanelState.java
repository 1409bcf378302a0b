/*
 * States of a panel's touch and animation cycle. onDown accepts a new touch only in READY.
 */
package tw.com.telvitro.ui;

enum PanelState {
    ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING
}
