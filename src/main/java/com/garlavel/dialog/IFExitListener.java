/*
 * Result of the exit confirmation dialog: onExit when the user confirms, onCancel when the cancel
 * button is pressed.
 */
package com.garlavel.dialog;

/**
 * 退出游戏确认框的回调
 */
public interface IFExitListener {
    void onExit();

    void onCancel();
}
