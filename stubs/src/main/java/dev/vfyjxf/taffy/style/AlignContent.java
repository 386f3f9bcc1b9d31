// Stand-in for taffy's AlignContent: how free main-axis space is shared (used for justify-content).
package dev.vfyjxf.taffy.style;

public enum AlignContent { START, END, CENTER }
