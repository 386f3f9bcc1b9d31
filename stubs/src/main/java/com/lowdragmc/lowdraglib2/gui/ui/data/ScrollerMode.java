// Stand-in for LDLib2's ScrollerMode: which ways a ScrollerView scrolls.
package com.lowdragmc.lowdraglib2.gui.ui.data;

public enum ScrollerMode { VERTICAL }
