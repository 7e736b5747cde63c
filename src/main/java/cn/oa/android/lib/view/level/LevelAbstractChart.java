package cn.oa.android.lib.view.level;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

/**
 * Abstract class for all the chart types.
 * 
 */
public abstract class LevelAbstractChart implements Serializable {
  /**
   * A fixed serial version; changing it makes previously serialized charts unreadable.
   */
  private static final long serialVersionUID = 1L;

public LevelAbstractChart() {
    super();
  }

  /**
   * The graphical representation of the chart.
   * 
   * @param canvas
   *          the canvas to paint to
   * @param x
   *          the top left x value of the view to draw to
   * @param y
   *          the top left y value of the view to draw to
   * @param width
   *          the width of the view to draw to
   * @param height
   *          the height of the view to draw to
   * @param screenWidth
   *          the screen width
   * @param screenHeight
   *          the screen height
   * @param paint
   *          the paint
   */
  public abstract void draw(Canvas canvas, int x, int y, int width, int height,int screenWidth,int screenHeight,
      Paint paint);

}
