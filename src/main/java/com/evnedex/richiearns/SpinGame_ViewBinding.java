/*
 * Connects the SpinGame layout to its fields: it looks up the spin button, result text and wheel
 * by id, stores them in the activity and routes button clicks to spin(). unbind reverses this and
 * may run only once.
 */
package com.evnedex.richiearns;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SpinGame_ViewBinding implements Unbinder {
  private SpinGame target;

  private View spinBtnView;

  public SpinGame_ViewBinding(SpinGame target) {
    // Uses the window's decor view as the root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SpinGame_ViewBinding(final SpinGame target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, and names the field and method in the message.
    view = Utils.findRequiredView(source, R.id.spinBtn, "field 'spinBtn' and method 'spin'");
    target.spinBtn = Utils.castView(view, R.id.spinBtn, "field 'spinBtn'", Button.class);
    spinBtnView = view;
    // The debouncing listener suppresses rapid repeated clicks before calling spin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.spin(p0);
      }
    });
    target.resultTv = Utils.findRequiredViewAsType(source, R.id.resultTv, "field 'resultTv'", TextView.class);
    target.wheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", ImageView.class);
  }

  @Override
  public void unbind() {
    SpinGame target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinBtn = null;
    target.resultTv = null;
    target.wheel = null;

    spinBtnView.setOnClickListener(null);
    spinBtnView = null;
  }
}
