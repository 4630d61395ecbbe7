/*
 * Holds swipe-handling settings for a MotionLayout, filled in by the constructor from the parser's
 * current tag, read through the OnSwipe styleable. Two static tables map side codes to direction
 * vectors and anchor points. The constructor copies table rows into per-instance fields, and
 * setRTL rewrites the shared rows and reloads those fields. getLimitBoundsTo and getTouchRegion
 * look up views by the stored ids under a caller-supplied group and report their bounds. Defaults
 * set before the attribute loop survive for any attribute the tag leaves out.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

import androidx.constraintlayout.widget.R;

public class MotionKeyPosition
{
  public float mDragScale;
  public float mTouchDirectionY;
  public int mTouchRegionId;
  public int mFlags;
  public boolean mDragStarted;
  public boolean mIsRotateMode;
  public final MotionLayout mMotionLayout;
  public float pathArc;
  public float mSpringDamping;
  public int mOnTouchUp;
  public float mTouchDirectionX;
  public float mDragThreshold;
  public float mTouchAnchorY;
  public float[] mAnchorDpDt;
  public float percentY;
  public int mSpringBoundary;
  public float mMaxAcceleration;
  public float mMaxVelocity;
  public int mLimitBoundsTo;
  public int mTouchAnchorId;
  public float mTouchAnchorX;
  public int mTouchSide;
  public boolean mMoveWhenScrollAtTop;
  public int mTouchAnchorSide;
  public int[] viewName;
  
  /**
   * Every field gets its default before the loop, so a tag that omits an attribute leaves the
   * value below in place; most reads pass the current field as the fallback to keep that default.
   */
  public MotionKeyPosition(Context context, MotionLayout motionLayout, XmlPullParser parser)
  {
    this.mTouchAnchorSide = 0;
    this.mTouchSide = 0;
    this.mOnTouchUp = 0;
    this.mTouchAnchorId = -1;
    this.mTouchRegionId = -1;
    this.mLimitBoundsTo = -1;
    this.mTouchAnchorY = 0.5F;
    this.mTouchAnchorX = 0.5F;
    this.mRotationCenterId = -1;
    this.mIsRotateMode = false;
    this.mTouchDirectionX = 0.0F;
    this.mTouchDirectionY = 1.0F;
    this.mDragStarted = false;
    this.mAnchorDpDt = new float[2];
    this.viewName = new int[2];
    this.mMaxVelocity = 4.0F;
    this.mMaxAcceleration = 1.2F;
    this.mMoveWhenScrollAtTop = true;
    this.mDragScale = 1.0F;
    this.mFlags = 0;
    this.mDragThreshold = 10.0F;
    this.mSpringDamping = 10.0F;
    this.mSpringMass = 1.0F;
    // Stiffness and stop threshold start as NaN and change only when the tag supplies them.
    this.mSpringStiffness = Float.NaN;
    this.mSpringStopThreshold = Float.NaN;
    this.mSpringBoundary = 0;
    this.mAutoCompleteMode = 0;
    this.mMotionLayout = motionLayout;
    AttributeSet attrs = Xml.asAttributeSet(parser);
    // The attribute set wraps the parser's current tag, so the caller must have the parser
    // positioned on it.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OnSwipe);
    int count = array.getIndexCount();
    int i = 0;
    while (i < count)
    {
      // getIndex returns the styleable index of an attribute that is present, so the numeric codes
      // tested below are positions in R.styleable.OnSwipe, and absent attributes are never
      // visited.
      int attr = array.getIndex(i);
      if (attr == 16) {
        this.mTouchAnchorId = array.getResourceId(attr, this.mTouchAnchorId);
      } else if (attr == 17) {
        // side indexes TOUCH_SIDES without a check, so it must be 0–6 or the lookup throws.
        int side = array.getInt(attr, this.mTouchAnchorSide);
        this.mTouchAnchorSide = side;
        float[][] table = TOUCH_SIDES;
        // For example, side 3 reads row {0.5, 1.0}, setting anchor X to 0.5 and Y to 1.0.
        this.mTouchAnchorX = table[side][0];
        this.mTouchAnchorY = table[side][1];
      } else if (attr == 1) {
        int direction = array.getInt(attr, this.mTouchSide);
        this.mTouchSide = direction;
        float[][] table = TOUCH_DIRECTION;
        // A drag direction past the table end sets rotate mode and stores NaN, which toString
        // reports as "rotation".
        if (direction < table.length)
        {
          // Direction 2 gives (-1, 0); with six rows, 6 or more takes the else branch.
          this.mTouchDirectionX = table[direction][0];
          this.mTouchDirectionY = table[direction][1];
        }
        else
        {
          this.mTouchDirectionY = Float.NaN;
          this.mTouchDirectionX = Float.NaN;
          this.mIsRotateMode = true;
        }
      }
      else if (attr == 6)
      {
        this.mMaxVelocity = array.getFloat(attr, this.mMaxVelocity);
      }
      else if (attr == 5)
      {
        this.mMaxAcceleration = array.getFloat(attr, this.mMaxAcceleration);
      }
      else if (attr == 7)
      {
        this.mMoveWhenScrollAtTop = array.getBoolean(attr, this.mMoveWhenScrollAtTop);
      }
      else if (attr == 2)
      {
        this.mDragScale = array.getFloat(attr, this.mDragScale);
      }
      else if (attr == 3)
      {
        this.mDragThreshold = array.getFloat(attr, this.mDragThreshold);
      }
      else if (attr == 18)
      {
        this.mTouchRegionId = array.getResourceId(attr, this.mTouchRegionId);
      }
      else if (attr == 9)
      {
        this.mOnTouchUp = array.getInt(attr, this.mOnTouchUp);
      }
      else if (attr == 8)
      {
        // Unlike the other reads, the fallback is 0 rather than the current field.
        this.mFlags = array.getInteger(attr, 0);
      }
      else if (attr == 4)
      {
        // Also falls back to 0, not the -1 that getLimitBoundsTo treats as unset.
        this.mLimitBoundsTo = array.getResourceId(attr, 0);
      }
      else if (attr == 10)
      {
        this.mRotationCenterId = array.getResourceId(attr, this.mRotationCenterId);
      }
      else if (attr == 12)
      {
        this.mSpringDamping = array.getFloat(attr, this.mSpringDamping);
      }
      else if (attr == 13)
      {
        this.mSpringMass = array.getFloat(attr, this.mSpringMass);
      }
      else if (attr == 14)
      {
        this.mSpringStiffness = array.getFloat(attr, this.mSpringStiffness);
      }
      else if (attr == 15)
      {
        this.mSpringStopThreshold = array.getFloat(attr, this.mSpringStopThreshold);
      }
      else if (attr == 11)
      {
        this.mSpringBoundary = array.getInt(attr, this.mSpringBoundary);
      }
      else if (attr == 0)
      {
        this.mAutoCompleteMode = array.getInt(attr, this.mAutoCompleteMode);
      }
      i += 1;
    }
    // Recycling returns the array to the framework; nothing may read it afterwards.
    array.recycle();
  }
  
  // Direction vectors, selected by mTouchSide.
  public static final float[][] TOUCH_DIRECTION = { { 0.0F, -1.0F }, { 0.0F, 1.0F }, { -1.0F, 0.0F }, { 1.0F, 0.0F }, { -1.0F, 0.0F }, { 1.0F, 0.0F } };
  // Anchor points, selected by mTouchAnchorSide.
  public static final float[][] TOUCH_SIDES = { { 0.5F, 0.0F }, { 0.0F, 0.5F }, { 1.0F, 0.5F }, { 0.5F, 1.0F }, { 0.5F, 0.5F }, { 0.0F, 0.5F }, { 1.0F, 0.5F } };
  public int mAutoCompleteMode;
  public float mSpringStopThreshold;
  public float mSpringStiffness;
  public float mSpringMass;
  public int mRotationCenterId;
  
  /**
   * Fills the caller's rect with the view's bounds in its parent's coordinates and returns that
   * same object; null when mLimitBoundsTo is -1 or no such view exists under group.
   */
  public RectF getLimitBoundsTo(ViewGroup group, RectF rect)
  {
    if (this.mLimitBoundsTo == -1) {
      return null;
    }
    // findViewById searches group and all its descendants, not only direct children.
    View view = group.findViewById(this.mLimitBoundsTo);
    if (view == null) {
      return null;
    }
    rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    return rect;
  }
  
  /**
   * Same as getLimitBoundsTo, keyed by mTouchRegionId.
   */
  public RectF getTouchRegion(ViewGroup group, RectF rect)
  {
    if (this.mTouchRegionId == -1) {
      return null;
    }
    View view = group.findViewById(this.mTouchRegionId);
    if (view == null) {
      return null;
    }
    rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    return rect;
  }
  
  // Points the start and end table entries at the matching side entries, then reloads the current values.
  public void setRTL(boolean mirrored)
  {
    if (mirrored)
    {
      // The tables are static and shared, so this changes the lookups for every instance; rows are
      // aliased to existing row arrays, not copied.
      float[][] curves = TOUCH_DIRECTION;
      // Mirrored: direction row 4 becomes {1, 0} and row 5 becomes {-1, 0}; anchor row 5 becomes
      // {1.0, 0.5} and row 6 becomes {0.0, 0.5}.
      curves[4] = curves[3];
      curves[5] = curves[2];
      float[][] anchors = TOUCH_SIDES;
      anchors[5] = anchors[2];
      anchors[6] = anchors[1];
    }
    else
    {
      float[][] curves = TOUCH_DIRECTION;
      // Unmirrored: direction rows 4 and 5 take rows 2 and 3, and anchor rows 5 and 6 take rows 1
      // and 2, matching the initial table values.
      curves[4] = curves[2];
      curves[5] = curves[3];
      float[][] anchors = TOUCH_SIDES;
      anchors[5] = anchors[1];
      anchors[6] = anchors[2];
    }
    // Only this instance's cached anchor and direction are refreshed; other instances keep the
    // values they read from the old rows until they call setRTL.
    float[][] anchors = TOUCH_SIDES;
    int side = this.mTouchAnchorSide;
    this.mTouchAnchorX = anchors[side][0];
    this.mTouchAnchorY = anchors[side][1];
    int direction = this.mTouchSide;
    float[][] curves = TOUCH_DIRECTION;
    // An out-of-range drag direction keeps its NaN direction values and mIsRotateMode flag.
    if (direction >= curves.length) {
      return;
    }
    this.mTouchDirectionX = curves[direction][0];
    this.mTouchDirectionY = curves[direction][1];
  }
  
  @Override
  public String toString()
  {
    // Both direction fields are set to NaN together, so testing X alone detects rotate mode.
    if (Float.isNaN(this.mTouchDirectionX)) {
      return "rotation";
    }
    StringBuilder builder = new StringBuilder();
    // With the defaults this prints "0.0 , 1.0".
    builder.append(this.mTouchDirectionX);
    builder.append(" , ");
    builder.append(this.mTouchDirectionY);
    return builder.toString();
  }
}
