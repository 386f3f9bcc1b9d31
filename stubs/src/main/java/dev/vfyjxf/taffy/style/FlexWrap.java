// Stand-in for taffy's FlexWrap: whether flex items break into several lines.
package dev.vfyjxf.taffy.style;

public enum FlexWrap { NO_WRAP, WRAP }
