// Stand-in for taffy's AlignItems: where items sit on the cross axis of their line.
package dev.vfyjxf.taffy.style;

public enum AlignItems { END, CENTER, STRETCH }
