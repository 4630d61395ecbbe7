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
  public float alpha;
  public float curveFit;
  public int endViewId;
  public int flags;
  public boolean hasPositions;
  public boolean invalidPath;
  public final MotionLayout motionLayout;
  public float pathArc;
  public float pathHeight;
  public int pathScale;
  public float pathType;
  public float pathWidth;
  public float percentType;
  public float[] percentWidth;
  public float percentY;
  public int springBoundary;
  public float springDamping;
  public float springMass;
  public int startRectViewId;
  public int startViewId;
  public float targetViewId;
  public int transitionEasing;
  public boolean transitionPathRotate;
  public int type;
  public int[] viewName;
  
  /**
   * Defaults are assigned before the attribute loop because each getter falls back to the current
   * field value; only attributes present in the XML are visited.
   */
  public MotionKeyPosition(Context context, MotionLayout motionLayout, XmlPullParser parser)
  {
    this.type = 0;
    this.transitionEasing = 0;
    this.pathScale = 0;
    this.startViewId = -1;
    this.endViewId = -1;
    this.startRectViewId = -1;
    this.percentType = 0.5F;
    this.targetViewId = 0.5F;
    this.spacePadding = -1;
    this.invalidPath = false;
    this.pathType = 0.0F;
    this.curveFit = 1.0F;
    this.hasPositions = false;
    this.percentWidth = new float[2];
    this.viewName = new int[2];
    this.springMass = 4.0F;
    this.springDamping = 1.2F;
    this.transitionPathRotate = true;
    this.alpha = 1.0F;
    this.flags = 0;
    this.pathWidth = 10.0F;
    this.pathHeight = 10.0F;
    this.mTransitionOnNewEndId = 1.0F;
    this.mGoneTargetWidth = Float.NaN;
    this.mGoneTargetHeight = Float.NaN;
    this.springBoundary = 0;
    this.duration = 0;
    this.motionLayout = motionLayout;
    AttributeSet attrs = Xml.asAttributeSet(parser);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OnSwipe);
    int count = array.getIndexCount();
    int i = 0;
    while (i < count)
    {
      int attr = array.getIndex(i);
      if (attr == 16) {
        this.startViewId = array.getResourceId(attr, this.startViewId);
      } else if (attr == 17) {
        // side indexes START_END_TABLE without a check, so it must be 0–6 or the lookup throws.
        int side = array.getInt(attr, this.type);
        this.type = side;
        float[][] table = START_END_TABLE;
        this.targetViewId = table[side][0];
        this.percentType = table[side][1];
      } else if (attr == 1) {
        int direction = array.getInt(attr, this.transitionEasing);
        this.transitionEasing = direction;
        float[][] table = CURVE_TABLE;
        // An easing past the table end marks the path invalid and stores NaN, which toString
        // reports as "rotation".
        if (direction < table.length)
        {
          this.pathType = table[direction][0];
          this.curveFit = table[direction][1];
        }
        else
        {
          this.curveFit = Float.NaN;
          this.pathType = Float.NaN;
          this.invalidPath = true;
        }
      }
      else if (attr == 6)
      {
        this.springMass = array.getFloat(attr, this.springMass);
      }
      else if (attr == 5)
      {
        this.springDamping = array.getFloat(attr, this.springDamping);
      }
      else if (attr == 7)
      {
        this.transitionPathRotate = array.getBoolean(attr, this.transitionPathRotate);
      }
      else if (attr == 2)
      {
        this.alpha = array.getFloat(attr, this.alpha);
      }
      else if (attr == 3)
      {
        this.pathWidth = array.getFloat(attr, this.pathWidth);
      }
      else if (attr == 18)
      {
        this.endViewId = array.getResourceId(attr, this.endViewId);
      }
      else if (attr == 9)
      {
        this.pathScale = array.getInt(attr, this.pathScale);
      }
      else if (attr == 8)
      {
        this.flags = array.getInteger(attr, 0);
      }
      else if (attr == 4)
      {
        this.startRectViewId = array.getResourceId(attr, 0);
      }
      else if (attr == 10)
      {
        this.spacePadding = array.getResourceId(attr, this.spacePadding);
      }
      else if (attr == 12)
      {
        this.pathHeight = array.getFloat(attr, this.pathHeight);
      }
      else if (attr == 13)
      {
        this.mTransitionOnNewEndId = array.getFloat(attr, this.mTransitionOnNewEndId);
      }
      else if (attr == 14)
      {
        this.mGoneTargetWidth = array.getFloat(attr, this.mGoneTargetWidth);
      }
      else if (attr == 15)
      {
        this.mGoneTargetHeight = array.getFloat(attr, this.mGoneTargetHeight);
      }
      else if (attr == 11)
      {
        this.springBoundary = array.getInt(attr, this.springBoundary);
      }
      else if (attr == 0)
      {
        this.duration = array.getInt(attr, this.duration);
      }
      i += 1;
    }
    // The TypedArray must not be read after recycle.
    array.recycle();
  }
  
  // Direction vectors, selected by transitionEasing.
  public static final float[][] CURVE_TABLE = { { 0.0F, -1.0F }, { 0.0F, 1.0F }, { -1.0F, 0.0F }, { 1.0F, 0.0F }, { -1.0F, 0.0F }, { 1.0F, 0.0F } };
  // Anchor points, selected by type.
  public static final float[][] START_END_TABLE = { { 0.5F, 0.0F }, { 0.0F, 0.5F }, { 1.0F, 0.5F }, { 0.5F, 1.0F }, { 0.5F, 0.5F }, { 0.0F, 0.5F }, { 1.0F, 0.5F } };
  public int duration;
  public float mGoneTargetHeight;
  public float mGoneTargetWidth;
  public float mTransitionOnNewEndId;
  public int spacePadding;
  
  /**
   * Fills the caller's rect with the view's bounds in its parent's coordinates and returns that
   * same object; null when startRectViewId is -1 or no such view exists under group.
   */
  public RectF getStartRect(ViewGroup group, RectF rect)
  {
    if (this.startRectViewId == -1) {
      return null;
    }
    View view = group.findViewById(this.startRectViewId);
    if (view == null) {
      return null;
    }
    rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    return rect;
  }
  
  /**
   * Same as getStartRect, keyed by endViewId.
   */
  public RectF getEndRect(ViewGroup group, RectF rect)
  {
    if (this.endViewId == -1) {
      return null;
    }
    View view = group.findViewById(this.endViewId);
    if (view == null) {
      return null;
    }
    rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    return rect;
  }
  
  // Points the start and end table entries at the matching side entries, then reloads the current values.
  public void mirrorTables(boolean mirrored)
  {
    // The tables are static, so this changes lookups for every instance; others keep their stored
    // values until they reload. Rows are assigned by reference, so each changed entry shares its
    // array with its source row.
    if (mirrored)
    {
      float[][] curves = CURVE_TABLE;
      // Mirrored swaps entries 4 and 5: row 4 becomes {1, 0} and row 5 becomes {-1, 0}; the else
      // branch restores {-1, 0} and {1, 0}.
      curves[4] = curves[3];
      curves[5] = curves[2];
      float[][] anchors = START_END_TABLE;
      anchors[5] = anchors[2];
      anchors[6] = anchors[1];
    }
    else
    {
      float[][] curves = CURVE_TABLE;
      curves[4] = curves[2];
      curves[5] = curves[3];
      float[][] anchors = START_END_TABLE;
      anchors[5] = anchors[1];
      anchors[6] = anchors[2];
    }
    float[][] anchors = START_END_TABLE;
    int side = this.type;
    this.targetViewId = anchors[side][0];
    this.percentType = anchors[side][1];
    int direction = this.transitionEasing;
    float[][] curves = CURVE_TABLE;
    // An out-of-range easing keeps its NaN path values and invalidPath flag.
    if (direction >= curves.length) {
      return;
    }
    this.pathType = curves[direction][0];
    this.curveFit = curves[direction][1];
  }
  
  @Override
  public String toString()
  {
    if (Float.isNaN(this.pathType)) {
      return "rotation";
    }
    StringBuilder builder = new StringBuilder();
    builder.append(this.pathType);
    builder.append(" , ");
    builder.append(this.curveFit);
    return builder.toString();
  }
}
