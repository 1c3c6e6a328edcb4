package com.drateto.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import com.drateto.variable.object.NCData;

import java.math.BigDecimal;

/**
 * Draws the price line of a session split into trading ranges, coloured and gradient-filled by its
 * side of the base price.
 */
public class DiagramNC extends View {
    public static boolean DEBUG;
	private NCData data;
	private NCData auxData;
	private Bounds bounds;
	private Path linePath;
	private Paint linePaint;
	private Paint fillPaint;
    /**
     * Crosshair x in view pixels; a point counts as hit when its x lies within half a minute of
     * it.
     */
    protected float crossLineX;
	private BigDecimal lastPrice;
	private BigDecimal highPrice, lowPrice, basePrice;
	private float basePriceValue;
	private float maxPrice, minPrice;
	// 線的資訊
	private float lineWidth;
	private boolean filled;
	private float pixelPerMinute;
	private float minLineY, maxLineY;
	// 走圖樣式
	private int drawMode;
	// 漲跌顏色
	private int highlightUpColor;
	private int downColor;
	private int flatColor;
	// 填色上色區域
	private int[] upGradientColors;
	private LinearGradient upGradient;
	private int[] downGradientColors;
	private LinearGradient downGradient;
	// 判斷是否要畫古典圖
	private boolean drawClassical;
	private OddViewType oddViewType;
	private boolean hasFillUpper;
	private boolean hasFillLower;
	// 最高價標示位置
	private float highX, highY, highPriceY;
	private String highText;
	// 最低價標示位置
	private float bottomX, bottomY, bottomPriceY;
	private String bottomText;
	// 十字線對到的點
	private int hitIndex;
	/**
	 * Index into auxData when only the auxiliary series was hit, otherwise -1.
	 */
	private int hitCompareIndex;
	private float hitY;

	/**
	 * Pixel box of the chart; bottom2 is the lower edge the price line is scaled to.
	 */
	class Bounds {
		public float left;
		public float top;
		public float right;
		public float bottom;
		public float width;
		public float height;
		public float startX;
		public float bottom2;
	}
	
	public enum OddViewType {
		ODD_FULL,
		ODD_SMALL
	}
	
	/**
	 * Walks each trading range, stroking the line and filling the area between it and the base
	 * line. The path is closed and filled each time the line crosses or touches the base price. It
	 * also records the high/low marker positions and the crosshair hit.
	 */
	private void drawPriceVertex(Canvas canvas) {
        if(DEBUG) Log.i("DiagramNC", "--------------------StartDrawPriceVertex--------------------");
        float chartHeight = bounds.bottom2 - bounds.top;
        float halfHeight = chartHeight / 2.0f;
        float baseLineY;
        if(drawMode == 0) {
        	baseLineY = bounds.top + halfHeight;
        }
        else {
        	// Places the base price linearly between minPrice (at bottom2) and maxPrice (at top).
        	// E.g. top 0, bottom2 200, min 90, max 110, base 100 gives y 100.
        	baseLineY = bounds.bottom2 - (basePriceValue - minPrice) / (maxPrice - minPrice) * (bounds.bottom2 - bounds.top);
        }
		int topAreaColor = highlightUpColor;
		int lineColor = flatColor;
		int bottomAreaColor = downColor;
    	// In full filled mode with any fill flag, up, down and flat all share one grey; classical
    	// mode uses yellow.
    	if(filled && oddViewType == OddViewType.ODD_FULL && (hasFillLower || hasFillUpper)) {
    		topAreaColor = bottomAreaColor = lineColor = 0xFF777E81;
    	}
    	else if(drawClassical) {
    		topAreaColor = bottomAreaColor = lineColor = Color.YELLOW;
    	}
    	float priceRange = highPrice.subtract(lowPrice).floatValue();
        // set up line paint
        linePath.reset();
        linePaint.reset();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        // 漲跌幅度
        float maxPriceDiff = 0.0f, minPriceDiff = 0.0f;
        // Largest rise and deepest fall of any close from the base price; each stays 0 if no close
        // is on that side.
        for(int idx = 0; idx < data.close.size(); idx++) {
        	float priceDiffVal = data.close.get(idx).floatValue() - basePriceValue;
        	if(priceDiffVal > 0) {
        		if(maxPriceDiff < priceDiffVal) {
        			maxPriceDiff = priceDiffVal;
        		}
        	}
        	else if(priceDiffVal < 0) {
        		if(minPriceDiff > priceDiffVal) {
        			minPriceDiff = priceDiffVal;
        		}
        	}
        }
        // Share of the space above the base line the highest close reaches. E.g. maxPrice 110,
        // base 100, rise 5 gives 0.5, so the gradient starts halfway up.
        float upRatio = maxPrice - basePriceValue != 0 ? maxPriceDiff / (maxPrice - basePriceValue) : 1.0f;
        float downRatio = 1.0f;
        if(maxPrice - basePriceValue != 0) {
        	downRatio = minPriceDiff / (minPrice - basePriceValue);
        }
        // LinearGradient needs as many colours as positions, so both colour arrays must hold three
        // entries. With no height the previous gradients are kept.
        if(chartHeight > 0) {
        	upGradient = new LinearGradient(0, baseLineY - (baseLineY - bounds.top) * upRatio, 0, baseLineY, upGradientColors, new float[]{0f, .7f, 1f}, Shader.TileMode.CLAMP);
        	downGradient = new LinearGradient(0, baseLineY + (bounds.bottom2 - baseLineY) * downRatio, 0, baseLineY, downGradientColors, new float[]{0f, .7f, 1f}, Shader.TileMode.CLAMP);
        }
        float rangeStartX = bounds.startX;
        float upperRange = highPrice.subtract(basePrice).floatValue();
        float lowerRange = basePrice.subtract(lowPrice).floatValue();
        hitIndex = -1;
        float lineEndY = baseLineY;
        int rangeEndIdx = 0;
        int idx = 0;
        int rangeOffset = 0;
        int rangeStartIdx = 0;
        boolean hasCross = false;
        float pathStartX = 0.0f;
        // rangeStartIdx..rangeEndIdx are minute indices covered by this range; rangeOffset is the
        // index drawn at rangeStartX.
        for(int rgIdx = 0; rgIdx < data.range.size(); rgIdx++) {
        	if(rgIdx != 0) {
        		rangeStartIdx = rangeEndIdx;
        	}
        	// 這個區間內的分鐘數
        	rangeEndIdx += data.minute.get(rgIdx).intValue();
    		linePath.reset();
    		boolean isFirstVertex = true;
    		// data.idx holds minute indices in ascending order; a drop stops this range.
    		while(idx < data.idx.size() && data.idx.get(idx).intValue() <= rangeEndIdx) {
    			int idxVal = data.idx.get(idx).intValue();
    			float vertexValue = data.close.get(idx).floatValue();
    			if(idx > 0 && idxVal < data.idx.get(idx - 1).intValue()) {
    				break;
    			}
    			if(data.idx.get(idx).intValue() < rangeStartIdx) {
    				idx++;
    				continue;
    			}
    			float vertexY;
				if(priceRange == 0) {
					vertexY = basePriceValue;
				}
				else if(vertexValue == basePriceValue) {
					vertexY = baseLineY;
				}
				else if(vertexValue > basePriceValue) {
					// Scales the rise against high-minus-base over the space above the base line.
					// E.g. base 100, high 110, close 105, baseLineY 100, top 0 gives y 50.
					vertexY = baseLineY - (vertexValue - basePriceValue) / upperRange * (baseLineY - bounds.top);
				}
				else {
					vertexY = (basePriceValue - vertexValue) / lowerRange * (bounds.bottom2 - baseLineY) + baseLineY;
				}
				// Keeps the vertex inside the drawable line band.
				if(vertexY < minLineY) {
					vertexY = minLineY;
				}
				else if(vertexY > maxLineY) {
					vertexY = maxLineY;
				}
    			// Opening point of a range. If it is not at the range start, a line runs from the
    			// range start at the last drawn height, and the fill closes from the range start.
    			if(isFirstVertex) {
    				pathStartX = pixelPerMinute * (data.idx.get(idx).intValue() - rangeOffset) + rangeStartX;
    				data.idx.get(idx).intValue();
        			if(data.idx.get(idx).intValue() == rangeOffset) {
        				linePath.moveTo(pathStartX, vertexY);
        			}
        			else {
        				linePath.moveTo(rangeStartX, lineEndY);
        				linePath.lineTo(pathStartX, vertexY);
        				pathStartX = rangeStartX;
        			}
    				if(drawClassical) {
    	        		linePaint.setColor(lineColor);
    				}
    				else {
    	        		// A close equal to the base takes the colour of the side the previous
    	        		// piece ended on.
    	        		if(vertexValue > basePriceValue) {
    	        			fillPaint.setShader(upGradient);
    	        			linePaint.setColor(topAreaColor);
    	        		}
                		else if(vertexValue < basePriceValue) {
                			fillPaint.setShader(downGradient);
    	        			linePaint.setColor(bottomAreaColor);
                		}
                		else if(lineEndY < baseLineY) {
                			linePaint.setColor(topAreaColor);
                		}
                		else if(lineEndY > baseLineY) {
                			linePaint.setColor(bottomAreaColor);
                		}
                		else {
    	        			linePaint.setColor(lineColor);
                		}
    				}
    				isFirstVertex = false;
    			}
				float vertexX = (data.idx.get(idx).intValue() - rangeOffset) * pixelPerMinute + rangeStartX;
    			// Another point of this range follows, so the segment to it decides whether the
    			// piece must be split.
    			if(idx != data.idx.size() - 1 && data.idx.get(idx + 1).intValue() <= rangeEndIdx) {
    				// 下一交點
    				int nextIdx = idx + 1;
    				float nextVertexVal = data.close.get(nextIdx).floatValue();
					if(vertexValue > basePriceValue) {
						// Falls through the base line: split at the crossing so the upper piece is
						// filled with the up gradient and the rest starts fresh in down colours.
						if(nextVertexVal < basePriceValue) {
							linePath.lineTo(vertexX, vertexY);
							// 求出交點
							float crossY;
							if(priceRange == 0) {
								crossY = basePriceValue;
	                        }
							else {
								float range = basePrice.subtract(lowPrice).floatValue();
								crossY = baseLineY + (basePriceValue - nextVertexVal) / range * (bounds.bottom2 - baseLineY);
							}
							float segmentWidth = (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelPerMinute;
							float upDistance = vertexY - baseLineY;
							// Crossing x by similar triangles. E.g. width 10, vertex 30px above,
							// next 10px below puts the crossing 7.5px to the right.
							float nextX = vertexX + segmentWidth * Math.abs(upDistance) / (Math.abs(upDistance) + Math.abs(crossY - baseLineY));
							// 起始點的x與交點連到baseLine
							linePath.lineTo(nextX, baseLineY);
							linePaint.setStyle(Paint.Style.STROKE);
							// Stroked before closing, so the closing edge along the base line is
							// never stroked.
							canvas.drawPath(linePath, linePaint);
							linePath.lineTo(pathStartX, baseLineY);
							linePath.close();
							// Fill is drawn only outside filled-with-fill-flag mode and never in
							// classical mode.
							if(!filled || (!hasFillUpper && !hasFillLower)) {
								if(!drawClassical) {
									canvas.drawPath(linePath, fillPaint);
								}
							}
							linePaint.setStyle(Paint.Style.STROKE);
							// 新的起始點
							linePath.reset();
							linePath.moveTo(nextX, baseLineY);
							if(drawClassical) {
								linePaint.setColor(lineColor);
				        	}
				        	else {
	        					fillPaint.setShader(downGradient);
	        					linePaint.setColor(bottomAreaColor);
				        	}
							pathStartX = nextX;
						}
						else if(nextVertexVal == basePriceValue) {
							// 交點在端點
	    					linePath.lineTo(vertexX, vertexY);
							float nextX = vertexX + (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelPerMinute;
							linePath.lineTo(nextX, baseLineY);
	    					linePaint.setStyle(Paint.Style.STROKE);
	    					if(drawClassical) {
		        				linePaint.setColor(lineColor);
	                		}
	                		else {
		        				linePaint.setColor(topAreaColor);
	                		}
	        				canvas.drawPath(linePath, linePaint);
	        				linePaint.setColor(lineColor);
						}
                		else {
		        			linePath.lineTo(vertexX, vertexY);
		        			if(drawClassical) {
			        			linePaint.setColor(lineColor);
			        		}
			        		else {
			        			linePaint.setColor(topAreaColor);
			        		}
                		}
                		// Remembers the height the line ended at, which decides the side when a
                		// later point equals the base.
                		lineEndY = vertexY;
                	}
                	else if(vertexValue < basePriceValue) {
						// Rises through the base line: same split as the falling case with the
						// colours swapped.
						if(nextVertexVal > basePriceValue) {
							linePath.lineTo(vertexX, vertexY);
							// 求出交點
							float crossY;
							if(priceRange == 0) {
								crossY = basePriceValue;
	                        }
							else {
								float range = highPrice.subtract(basePrice).floatValue();
								crossY = baseLineY - (nextVertexVal - basePriceValue) / range * (baseLineY - bounds.top);
							}
							float segmentWidth = (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelPerMinute;
							float downDistance = vertexY - baseLineY;
							float nextX = vertexX + segmentWidth * Math.abs(downDistance) / (Math.abs(downDistance) + Math.abs(crossY - baseLineY));
							// 起始點的x與交點連到baseLine
							linePath.lineTo(nextX, baseLineY);
							linePaint.setStyle(Paint.Style.STROKE);
							canvas.drawPath(linePath, linePaint);
							linePath.lineTo(pathStartX, baseLineY);
							linePath.close();
							if(!filled || (!hasFillUpper && !hasFillLower)) {
								if(!drawClassical) {
									canvas.drawPath(linePath, fillPaint);
								}
							}
							linePaint.setStyle(Paint.Style.STROKE);
							// 新的起始點
							linePath.reset();
							linePath.moveTo(nextX, baseLineY);
							if(drawClassical) {
								linePaint.setColor(lineColor);
				        	}
				        	else {
	        					fillPaint.setShader(upGradient);
	        					linePaint.setColor(topAreaColor);
				        	}
							pathStartX = nextX;
						}
						else if(nextVertexVal == basePriceValue) {
							// 交點在端點
		        			linePath.lineTo(vertexX, vertexY);
							float nextX = vertexX + (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelPerMinute;
							linePath.lineTo(nextX, baseLineY);
		    				linePaint.setStyle(Paint.Style.STROKE);
		    				if(drawClassical) {
		            			linePaint.setColor(lineColor);
		            		}
		            		else {
		            			linePaint.setColor(bottomAreaColor);
		            		}
	        				canvas.drawPath(linePath, linePaint);
	        				linePaint.setColor(lineColor);
						}
                		else {
		        			linePath.lineTo(vertexX, vertexY);
		        			if(drawClassical) {
			        			linePaint.setColor(lineColor);
			        		}
			        		else {
			        			linePaint.setColor(bottomAreaColor);
			        		}
                		}
                		lineEndY = vertexY;
                	}
                	else {
						if(nextVertexVal > basePriceValue) {
							linePaint.setStyle(Paint.Style.STROKE);
							if(lineEndY > baseLineY) {
	                			linePath.lineTo(pathStartX, baseLineY);
	    						linePath.close();
	    						if(!filled || (!hasFillUpper && !hasFillLower)) {
		    						if(!drawClassical) {
		            					fillPaint.setShader(downGradient);
		                    			canvas.drawPath(linePath, fillPaint);
		    						}
	    						}
								pathStartX = vertexX;
							}
							else if(lineEndY < baseLineY) {
	                			linePath.lineTo(pathStartX, baseLineY);
	    						linePath.close();
	    						if(!filled || (!hasFillUpper && !hasFillLower)) {
		    						if(!drawClassical) {
		            					fillPaint.setShader(upGradient);
		                    			canvas.drawPath(linePath, fillPaint);
		    						}
								}
								pathStartX = vertexX;
							}
							else {
		        				canvas.drawPath(linePath, linePaint);
							}
							linePath.reset();
							linePath.moveTo(vertexX, baseLineY);
		        			if(drawClassical) {
		        				linePaint.setColor(lineColor);
	                		}
	                		else {
	                			linePaint.setColor(topAreaColor);
	                			fillPaint.setShader(upGradient);
	                		}
						}
						else if(nextVertexVal < basePriceValue) {
							linePaint.setStyle(Paint.Style.STROKE);
							if(lineEndY > baseLineY) {
	                			linePath.lineTo(pathStartX, baseLineY);
	    						linePath.close();
	    						if(!filled || (!hasFillUpper && !hasFillLower)) {
		    						if(!drawClassical) {
		            					fillPaint.setShader(downGradient);
		                    			canvas.drawPath(linePath, fillPaint);
		    						}
	    						}
								pathStartX = vertexX;
							}
							else if(lineEndY < baseLineY) {
	                			linePath.lineTo(pathStartX, baseLineY);
	    						linePath.close();
	    						if(!filled || (!hasFillUpper && !hasFillLower)) {
		    						if(!drawClassical) {
		            					fillPaint.setShader(upGradient);
		                    			canvas.drawPath(linePath, fillPaint);
		    						}
								}
								pathStartX = vertexX;
							}
							else {
		    					canvas.drawPath(linePath, linePaint);
							}
							linePath.reset();
							linePath.moveTo(vertexX, baseLineY);
		        			if(drawClassical) {
		        				linePaint.setColor(lineColor);
	                		}
	                		else {
	                			linePaint.setColor(bottomAreaColor);
	                			fillPaint.setShader(downGradient);
	                		}
						}
                		else if(lineEndY > baseLineY) {
	                		linePath.lineTo(pathStartX, baseLineY);
	    					linePath.close();
	    					if(!filled || (!hasFillUpper && !hasFillLower)) {
		    					if(!drawClassical) {
		            				fillPaint.setShader(downGradient);
		                    		canvas.drawPath(linePath, fillPaint);
		    					}
	    					}
							// 新的起始點
							linePath.reset();
							linePath.moveTo(vertexX, baseLineY);
							linePath.lineTo((data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelPerMinute + vertexX, baseLineY);
							pathStartX = vertexX;
						}
                		else if(lineEndY < baseLineY) {
	                		linePath.lineTo(pathStartX, baseLineY);
	    					linePath.close();
	    					if(!filled || (!hasFillUpper && !hasFillLower)) {
		    					if(!drawClassical) {
		            				fillPaint.setShader(upGradient);
		                    		canvas.drawPath(linePath, fillPaint);
		    					}
	    					}
							// 新的起始點
							linePath.reset();
							linePath.moveTo(vertexX, baseLineY);
							linePath.lineTo((data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelPerMinute + vertexX, baseLineY);
							pathStartX = vertexX;
						}
                		else {
	                		linePath.lineTo(vertexX + (data.idx.get(nextIdx).intValue() - data.idx.get(idx).intValue()) * pixelPerMinute, baseLineY);
	                		linePaint.setColor(lineColor);
						}
						// Point lies on the base line, so the line ends there.
						lineEndY = baseLineY;
                	}
	    		}
    			else {
    				// 區間最後一點
    				linePath.lineTo(vertexX, vertexY);
    				if(drawClassical) {
			        	linePaint.setColor(lineColor);
    				}
    				else if(vertexY < baseLineY) {
    					linePaint.setColor(topAreaColor);
    				}
    				else if(vertexY > baseLineY) {
    					linePaint.setColor(bottomAreaColor);
    				}
    				else if(lineEndY < baseLineY) {
    					linePaint.setColor(topAreaColor);
    				}
    				else if(lineEndY > baseLineY) {
    					linePaint.setColor(bottomAreaColor);
    				}
    				else {
    					linePaint.setColor(lineColor);
    				}
    	    		canvas.drawPath(linePath, linePaint);
    	    		linePath.lineTo(pixelPerMinute / 2.0f + vertexX, baseLineY);
    	    		linePath.lineTo(vertexX, baseLineY);
    	    		linePath.lineTo(pathStartX, baseLineY);
    	    		linePath.close();
					if(!filled || (!hasFillUpper && !hasFillLower)) {
						if(!drawClassical) {
							canvas.drawPath(linePath, fillPaint);
						}
					}
					linePaint.setStyle(Paint.Style.STROKE);
					linePath.reset();
					lineEndY = vertexY;
				}
    			// maxPriceOfIndex is a minute index, compared with idxVal; -1 means no marker.
    			int maxPriceOfIndex = data.maxPriceOfIndex;
				if(maxPriceOfIndex != -1 && idxVal == maxPriceOfIndex) {
					highX = vertexX;
					highY = vertexY;
        			try {
        				// Falls back to the close text when the high is 0 or cannot be read.
        				if(data.high.get(idx).floatValue() == 0) {
        					highText = data.closeText.get(idx);
        				}
        				else {
        					highText = data.high.get(idx).toString();
        				}
        			}
        			catch(Exception e) {
        				highText = data.closeText.get(idx);
        			}
        			float vertexH = data.high.get(idx).floatValue();
					if(priceRange == 0) {
						highPriceY = basePriceValue;
                    }
                    else if(vertexH == basePriceValue) {
						highPriceY = baseLineY;
                    }
                    else if(vertexH > basePriceValue) {
						highPriceY = baseLineY - (vertexH - basePriceValue) / upperRange * (baseLineY - bounds.top);
                    }
					else {
						highPriceY = (basePriceValue - vertexH) / lowerRange * (bounds.bottom2 - baseLineY) + baseLineY;
					}
				}
    			int minPriceOfIndex = data.minPriceOfIndex;
            	// Same as the high marker, for the lowest price.
            	if(minPriceOfIndex != -1 && idxVal == minPriceOfIndex) {
            		bottomX = vertexX;
            		bottomY = vertexY;
                	try {
        				if(data.low.get(idx).floatValue() == 0) {
        					bottomText = data.closeText.get(idx);
        				}
        				else {
        					bottomText = data.low.get(idx).toString();
        				}
        			}
        			catch(Exception e) {
        				bottomText = data.closeText.get(idx);
        			}
                	float vertexL = data.low.get(idx).floatValue();
                	if(priceRange == 0) {
						bottomPriceY = basePriceValue;
                    }
                    else if(vertexL == basePriceValue) {
						bottomPriceY = baseLineY;
                    }
                    else if(vertexL > basePriceValue) {
						bottomPriceY = baseLineY - (vertexL - basePriceValue) / upperRange * (baseLineY - bounds.top);
                    }
					else {
						bottomPriceY = (basePriceValue - vertexL) / lowerRange * (bounds.bottom2 - baseLineY) + baseLineY;
					}
    			}
    			// Later matching points in the range replace earlier ones.
    			if(Math.abs(vertexX - crossLineX) <= pixelPerMinute / 2.0f) {
					if(DEBUG) {
						Log.d("DiagramNC", "QueryPriceLinePosition:" + crossLineX);
						Log.d("DiagramNC", "VertexPosition:" + vertexX);
					}
    				hitIndex = idx;
    				hitY = vertexY;
    				hitCompareIndex = -1;
    				hasCross = true;
    			}
    			idx++;
    		}
    		// Auxiliary series is checked only when the main line had no hit; its index is kept
    		// only if no main point was hit.
    		if(auxData != null && !hasCross && hasFillLower) {
    			idx = 0;
    			boolean isFirst = true;
    			while(idx < auxData.idx.size() && auxData.idx.get(idx).intValue() <= rangeEndIdx) {
    				int auxIdxVal = auxData.idx.get(idx).intValue();
        			if(idx > 0 && auxIdxVal < auxData.idx.get(idx - 1).intValue()) {
        				break;
        			}
        			if(auxData.idx.get(idx).intValue() < rangeStartIdx) {
        				idx++;
        				continue;
        			}
        			if(isFirst) {
        				auxData.idx.get(idx).intValue();
        				isFirst = false;
        			}
        			float auxX;
        			if(idx != auxData.idx.size() - 1 && auxData.idx.get(idx + 1).intValue() <= rangeEndIdx) {
        				auxX = (auxData.idx.get(idx).intValue() - rangeOffset) * pixelPerMinute + rangeStartX;
					}
        			else {
        				auxX = (auxData.idx.get(idx).intValue() - rangeOffset) * pixelPerMinute + rangeStartX;
        			}
	    			if(Math.abs(auxX - crossLineX) <= pixelPerMinute / 2.0f) {
						if(DEBUG) {
							Log.d("DiagramNC", "QueryPriceLinePosition:" + crossLineX);
							Log.d("DiagramNC", "VertexPosition:" + auxX);
						}
						if(hitIndex < 0) {
							hitCompareIndex = idx;
							hasCross = true;
						}
	    			}
	    			idx++;
        		}
    		}
    		// hasCross is never reset between ranges, so one hit keeps the hit fields through
    		// later ranges.
    		if(!hasCross) {
    			hitIndex = -1;
    			hitY = -1;
    			hitCompareIndex = -1;
    		}
    		if(auxData != null && !hasCross) {
    			idx = 0;
    			boolean isFirst = true;
    			for(; idx < auxData.idx.size() && auxData.idx.get(idx).intValue() <= rangeEndIdx; idx++) {
        			int auxIdxVal = auxData.idx.get(idx).intValue();
        			if(idx > 0 && auxIdxVal < auxData.idx.get(idx - 1).intValue()) {
        				break;
        			}
        			if(auxData.idx.get(idx).intValue() >= rangeStartIdx) {
        				if(isFirst) {
        					auxData.idx.get(idx).intValue();
        					isFirst = false;
        				}
        				float auxX;
        				if(idx != auxData.idx.size() - 1 && auxData.idx.get(idx + 1).intValue() <= rangeEndIdx) {
        					auxX = (auxData.idx.get(idx).intValue() - rangeOffset) * pixelPerMinute + rangeStartX;
						}
        				else {
        					auxX = (auxData.idx.get(idx).intValue() - rangeOffset) * pixelPerMinute + rangeStartX;
        				}
	    				if(Math.abs(auxX - crossLineX) <= pixelPerMinute / 2.0f) {
							if(DEBUG) {
								Log.d("DiagramNC", "QueryPriceLinePosition:" + crossLineX);
								Log.d("DiagramNC", "VertexPosition:" + auxX);
							}
	    					hitCompareIndex = idx;
	    					hasCross = true;
	    				}
        			}
        		}
    		}
    		if(!hasCross) {
    			hitIndex = -1;
    			hitY = -1;
    			hitCompareIndex = -1;
    		}
    		// Moves x past this range's minutes before adding the gap to the next range.
    		rangeStartX += data.minute.get(rgIdx).intValue() * pixelPerMinute;
    		if(rgIdx < data.rangeCount - 1) {
    			// Range strings hold start HHMM then end HHMM. The gap runs from this range's end
    			// to the next range's start.
    			int nowHour = Integer.parseInt(data.range.get(rgIdx).substring(4, 6));
    			int nowMinute = Integer.parseInt(data.range.get(rgIdx).substring(6, 8));
    			int afterHour = Integer.parseInt(data.range.get(rgIdx + 1).substring(0, 2));
    			int afterMinute = Integer.parseInt(data.range.get(rgIdx + 1).substring(2, 4));
				if(DEBUG) {
					Log.d("DiagramNC", "NowHour:" + nowHour + " = NowMinute:" + nowMinute);
					Log.d("DiagramNC", "AfterHour:" + afterHour + " = AfterMinute:" + afterMinute);
				}
        		// E.g. "09001130" then "13301500": (13-11)*60+30-30 = 120 minutes.
        		int range = ((afterHour - nowHour) * 60 + afterMinute) - nowMinute;
				// Gap spanning midnight: 2300 to 0100 gives -1320, plus 1440 is 120.
				if(range < 0) {
					range = (24 * 60) + range;
				}
				int rangeDistance = data.rangeDistance;
				// -1 draws the gap to time scale, a positive value is a fixed pixel gap, anything
				// else draws no gap.
				if(rangeDistance == -1) {
					rangeStartX += range * pixelPerMinute;
	    		}
				else if(rangeDistance > 0) {
					rangeStartX += rangeDistance;
				}
				if(DEBUG) Log.d("DiagramNC", "Range:" + range);
				// Minute indices keep counting through the break, so the next range starts at
				// rangeEndIdx, which also becomes its offset.
				rangeEndIdx += range;
				rangeOffset = rangeEndIdx;
			}
    	}
        if(DEBUG) Log.i("DiagramNC", "--------------------EndDrawPriceVertex--------------------");
	}
}
