/*
 * Connects the About screen's three view fields to views found in the given source and releases
 * them again on unbind.
 */
package com.lordavio.qujingcai.act;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lordavio.qujingcai.R;

public class AboutUsAct$$ViewBinder<T extends com.lordavio.qujingcai.act.AboutUsAct> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind call returns a new unbinder that holds the target.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.lordavio.qujingcai.act.AboutUsAct> implements
      Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups, so a missing or wrongly typed view fails here rather than leaving a null
      // field.
      target.tv_version = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
      target.tv_channel = finder.findRequiredViewAsType(source, R.id.tv_channel, "field 'tv_channel'", TextView.class);
      target.about_us_rl = finder.findRequiredViewAsType(source, R.id.about_us_rl, "field 'about_us_rl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws because the target is already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_version = null;
      target.tv_channel = null;
      target.about_us_rl = null;

      this.target = null;
    }
  }
}
