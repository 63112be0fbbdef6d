package com.rentevik.swing.components;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener que sincroniza un JScrollBar con el modelo que lo notifica,
 * escalando el valor de forma proporcional a los rangos de ambos.
 */
public class ScrollBarSynchronizer implements ChangeListener {
  /**
   * The scroll bar that follows the notifying model. Only its value is changed here; its minimum
   * and maximum are left as they are.
   */
  private JScrollBar msbScrollBar;

  public ScrollBarSynchronizer(JScrollBar sb) {
    msbScrollBar = sb;
  }

  @Override
  public void stateChanged(ChangeEvent ce) {

    // The listener must be registered on a BoundedRangeModel, because the event source is cast to
    // one.
    BoundedRangeModel brm = (BoundedRangeModel) ce.getSource();

    int srcMin = brm.getMinimum();
    int srcMax = brm.getMaximum();
    int srcRange = srcMax - srcMin;
    int srcValue = brm.getValue();

    int tgtMin = msbScrollBar.getMinimum();
    int tgtMax = msbScrollBar.getMaximum();
    int tgtRange = tgtMax - tgtMin;
    int tgtValue;
    // When both ranges are the same, the value is copied without scaling. Otherwise it is scaled
    // by the ratio of the ranges, using integer division that rounds toward zero. For example, a
    // source of 0..100 at 50 and a target of 0..200 gives 200*50/100 = 100.
    if (srcRange == tgtRange) {
      tgtValue = srcValue;
    } else {
      tgtValue = (tgtRange * srcValue) / srcRange;
    }

    // The scaled value is an offset from the target minimum. With a target of 10..210 and the
    // example above, the scroll bar is set to 110.
    msbScrollBar.setValue(tgtMin + tgtValue);

  }
}
