package com.velvoza.dalu.network.download;

/**
 * The state of a download.
 */
public enum DownState {
    START, DOWN, PAUSE, STOP, ERROR, FINISH
}
