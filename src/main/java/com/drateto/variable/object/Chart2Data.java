package com.drateto.variable.object;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar data of a day/month/year chart: one entry per bar, held in parallel lists sharing its index
 * (date parts, close/high/low with the close text, volume). count is the number of bar slots the
 * chart is laid out for.
 */
public class Chart2Data {
    public int count;
    public ArrayList<String> year = new ArrayList<String>();
    public ArrayList<String> month = new ArrayList<String>();
    public ArrayList<String> day = new ArrayList<String>();
    public ArrayList<String> hour = new ArrayList<String>();
    public ArrayList<String> minute = new ArrayList<String>();
    public ArrayList<Float> close = new ArrayList<Float>();
    public ArrayList<String> closeText = new ArrayList<String>();
    public ArrayList<Float> high = new ArrayList<Float>();
    public ArrayList<String> highText = new ArrayList<String>();
    public ArrayList<Float> low = new ArrayList<Float>();
    public ArrayList<String> lowText = new ArrayList<String>();
    public ArrayList<Long> volume = new ArrayList<Long>();
    public long maxVolume;
    public float maxPrice;
    public float minPrice;
    public String maxPriceText;
    public String minPriceText;
    /** Number of bars in each month / each year, in order, for placing the period labels. */
    public ArrayList<Integer> diffMonthCount = new ArrayList<Integer>();
    public ArrayList<Integer> diffYearCount = new ArrayList<Integer>();
}
