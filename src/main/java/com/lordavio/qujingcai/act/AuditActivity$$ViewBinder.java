/*
 * Fills the four bottom-tab view fields of AuditActivity from a view source and clears them again
 * later. bind hands the work to InnerUnbinder, whose constructor looks up each view by id and
 * fails if one is missing or of the wrong type; unbind nulls the same fields and succeeds only
 * once.
 */
package com.lordavio.qujingcai.act;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lordavio.qujingcai.R;

public class AuditActivity$$ViewBinder<T extends AuditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AuditActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tab_game = finder.findRequiredViewAsType(source, R.id.tab_game, "field 'tab_game'", TextView.class);
      target.tab_prize = finder.findRequiredViewAsType(source, R.id.tab_prize, "field 'tab_prize'", TextView.class);
      target.tab_me = finder.findRequiredViewAsType(source, R.id.tab_me, "field 'tab_me'", TextView.class);
      target.red_point = finder.findRequiredViewAsType(source, R.id.red_point, "field 'red_point'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws rather than silently succeeding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tab_game = null;
      target.tab_prize = null;
      target.tab_me = null;
      target.red_point = null;

      this.target = null;
    }
  }
}
