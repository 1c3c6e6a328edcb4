package com.drateto.widget;
import android.graphics.DashPathEffect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import androidx.core.view.MotionEventCompat;
import com.drateto.variable.object.NCData;

public class DiagramNC extends View {
	/**
	 * When true, crosshair positions and long presses are logged.
	 */
	public static boolean DEBUG = false;
	private NCData data;
	private NCData auxData;
	private LongClickListener longClickListener;
	private DataListener dataListener;
	private DragStateListener dragStateListener;
	private ActionListener actionListener;
	private RefreshListener refreshListener;
	
	public interface RefreshListener {
		public void onRefresh();
	}
	
	private boolean clampToRight;
	private PriceType priceType;
	
	public enum PriceType {
		PRICE_HIGH_LOW,
		PRICE_UP_DOWN
	}
	
	public enum ReferenceLineType {
		CHART_TREND,
		CDP_LINE,
		PIVOT_LINE,
		THIRD_STAGE
	}
	
	public enum VolumeType {
		VOLUME_IN,
		VOLUME_OUT
	}
	
	public enum OddViewType {
		ODD_FULL,
		ODD_SMALL
	}
	
	public interface DrawListener {
	}
	
	public interface DataListener {
		public void onDataChanged(int count, int viewPosition, NCData oldData, NCData newData, boolean refresh);
		public void onFlagChanged(boolean enabled);
	}
	
	public interface PositionListener {
		public void onPositionChanged(float zoomRate, float zoomCenter, float scrollRate);
	}
	
	public interface LongClickListener {
		public void onLongClick(View v);
	}
	
	public interface DragStateListener {
		public void onDragStateChanged(boolean enabled);
	}
	
	public interface ActionListener {
		public void onAction();
	}
	
	class Bounds {
		public float left;
		public float top;
		public float right;
		public float centerY;
		public float bottomRightX;
		public float bottom;
		public float bottom2;
		public float startX;
	}
	
	private boolean hasData;
	private boolean crosshairEnabled;
	private boolean drawGrid;
	private Bounds bounds;
	private Bounds baseBounds;
	private Bounds downBounds;
	protected float crossLineX;
	private float downX;
	private float dragY;
	private boolean dragActive;
	private float fillHeight;
	private boolean filled;
	private OddViewType oddViewType;
	
	private int downColor3 = -65536;
	private int downColor4 = -16711936;

	/**
	 * Dashes of 2 pixels on and 2 off, starting at phase 0.
	 */
	private final DashPathEffect dashEffect = new DashPathEffect(new float[]{2, 2}, 0);

	public class DiagramGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		protected DiagramGestureListener() {
			
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(true == getIsNormalDiagramNC()) {				
				if (actionListener != null) {						
					actionListener.onAction();
				}
				
				// In normal mode hasData is set only when close prices exist; in the other mode it
				// is always set.
				if(data != null && data.close != null && data.close.size() != 0) {
					hasData = true;
				}
			} else {
				if (actionListener != null) {						
					actionListener.onAction();
				}
				
				hasData = true;
			}
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// The snapshot is taken only with data in normal mode; otherwise the tap test keeps
			// the area from the last such touch-down.
			if(data != null && data.close != null && data.close.size() != 0 && true == getIsNormalDiagramNC()) {
				// Remember the chart area as it was when the touch started
				downBounds.startX = baseBounds.startX;
				downBounds.bottom2 = baseBounds.bottom2;
				downBounds.bottomRightX = baseBounds.bottomRightX;
				downBounds.bottom = baseBounds.bottom;
				downBounds.left = baseBounds.left;
				downBounds.top = baseBounds.top;
				downBounds.right = baseBounds.right;
				downBounds.centerY = baseBounds.centerY;
				
				if (crosshairEnabled) {
					downX = MotionEventCompat.getX(e, 0);
					crossLineX = MotionEventCompat.getX(e, 0);

					// Keep the crosshair inside the chart bounds
					if (crossLineX < bounds.left)
						crossLineX = bounds.left;
					else if (crossLineX > bounds.right)
						crossLineX = bounds.right;

					if (DEBUG)
						Log.i("DiagramNC", String.valueOf(crossLineX));

					// A touch inside the chart area is left to the single-tap handler
					if (crosshairEnabled) {
							// Returning here skips the redraw, though crossLineX has already been
							// updated.
							if (MotionEventCompat.getX(e, 0) < downBounds.bottomRightX
									&& MotionEventCompat.getY(e, 0) < downBounds.bottom
									&& MotionEventCompat.getX(e, 0) > downBounds.startX
									&& MotionEventCompat.getY(e, 0) > downBounds.centerY) {
							return true;
						}
					}
					
					invalidate();
				}
			}
			
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			// While the crosshair is on, a long press is dropped once dragY is set and lies more
			// than fillHeight away from downX.
			if(crosshairEnabled && dragY != 0 && Math.abs(downX - dragY) > fillHeight) return;
			
			super.onLongPress(e);
			// With clampToRight set, a long press goes on even when there are no close prices.
			if(!clampToRight && (data == null || data.close == null || data.close.size() == 0))
				return;
			if(DEBUG) Log.i("DiagramNC", "LongPress");
			
			if ((data != null && true == getIsNormalDiagramNC()) || 
				(filled && oddViewType == OddViewType.ODD_FULL)) {
				// Toggle the crosshair
				crosshairEnabled = crosshairEnabled ? false : true;
				dataListener.onFlagChanged(crosshairEnabled);
				if (crosshairEnabled) {
					drawGrid = false;
					crossLineX = MotionEventCompat.getX(e, 0);
				} else {
					drawGrid = true;
				}
				
				// Dragging and the crosshair exclude each other: dragActive is always the opposite
				// of crosshairEnabled after a toggle.
				dragActive = !crosshairEnabled;
				if (dragStateListener != null) {
					dragStateListener.onDragStateChanged(dragActive);
				}
				invalidate();
			} else {
				if (longClickListener != null) {
					longClickListener.onLongClick(DiagramNC.this);
				}
			}
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// With no close prices, scrolling falls back to the default handling, which does not
			// consume it.
			if(data == null || data.close == null || data.close.size() == 0)
				return super.onScroll(e1, e2, distanceX, distanceY);
			
			if(true == getIsNormalDiagramNC()) {
				if (crosshairEnabled) {
					// The crosshair follows the current finger; unlike onDown, this position is
					// not clamped to the chart bounds.
					crossLineX = MotionEventCompat.getX(e2, 0);
					invalidate();	
					return true;
				} else {
					return super.onScroll(e1, e2, distanceX, distanceY);
				}		
			} else {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Without close prices, a tap does nothing but ask for a refresh.
			if(data == null || data.close == null || data.close.size() == 0) {
				if ((refreshListener != null)) {
					refreshListener.onRefresh();
				}
				return true;
			}
			
			if(true == getIsNormalDiagramNC()) {
				// A tap inside the chart area hides the crosshair
				if (MotionEventCompat.getX(e, 0) < downBounds.bottomRightX
						&& MotionEventCompat.getY(e, 0) < downBounds.bottom
						&& MotionEventCompat.getX(e, 0) > downBounds.startX
						&& MotionEventCompat.getY(e, 0) > downBounds.centerY
						&& crosshairEnabled) {
					if ((refreshListener != null)) {
						refreshListener.onRefresh();
					}
					
					crosshairEnabled = false;
					drawGrid = true;
					
					invalidate();

					dragActive = !crosshairEnabled;
					if (dragStateListener != null) {
						dragStateListener.onDragStateChanged(dragActive);
					}				
					return true;
				}
				
				// Otherwise switch the price display mode
				if (data != null && !crosshairEnabled & drawGrid) {
					if (priceType == PriceType.PRICE_HIGH_LOW) {
						priceType = PriceType.PRICE_UP_DOWN;
					} else {
						priceType = PriceType.PRICE_HIGH_LOW;
					}
					
					hasData = true;
					invalidate();
				}
				
				// A refresh is requested on every tap that leaves the crosshair state alone,
				// whether or not the price mode flipped.
				if ((refreshListener != null)) {
					refreshListener.onRefresh();
				}
				
			} else {
				if ((refreshListener != null)) {
					refreshListener.onRefresh();
				}
			}
			
			return true;
		}
	}
	
}
