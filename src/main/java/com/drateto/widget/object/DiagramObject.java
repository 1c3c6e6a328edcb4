package com.drateto.widget.object;

/**
 * One point of a small price diagram: its minute position in the session and its close, high,
 * low and volume as ratios of the diagram's half height (1 reaches the top, -1 the bottom).
 */
public class DiagramObject
{
    public int position;
    public float closeRatio;
    public float highRatio;
    public float lowRatio;
    public float volumeRatio;
}
