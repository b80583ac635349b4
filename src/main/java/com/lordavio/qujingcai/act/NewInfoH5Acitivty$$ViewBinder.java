/*
 * Wires the views of NewInfoH5Acitivty to its fields and clears them again. bind returns an
 * InnerUnbinder, whose constructor looks up eleven views in source by resource id through the
 * Finder and assigns each one to the matching field of the target. unbind later nulls the same
 * eleven fields and drops its reference to the target, so each binding can be cleared only once.
 */
package com.lordavio.qujingcai.act;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lordavio.qujingcai.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Accepts NewInfoH5Acitivty or any subclass of it as the target type.
 */
public class NewInfoH5Acitivty$$ViewBinder<T extends com.lordavio.qujingcai.act.NewInfoH5Acitivty> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Every lookup runs in the InnerUnbinder constructor, so the returned Unbinder already holds a
    // fully bound target.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.lordavio.qujingcai.act.NewInfoH5Acitivty> implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; null afterwards marks the bindings as cleared.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType looks up the id in source and casts the view to the given class;
      // the quoted field text names the field in the error raised when the view is missing or of
      // another type.
      target.act_new_info_h5 = finder.findRequiredViewAsType(source, R.id.act_new_info_h5, "field 'act_new_info_h5'", WebView.class);
      target.new_froginfo_commentTotal_h5 = finder.findRequiredViewAsType(source, R.id.new_froginfo_commentTotal_h5, "field 'new_froginfo_commentTotal_h5'", TextView.class);
      target.new_froginfo_praiseTotal_h5 = finder.findRequiredViewAsType(source, R.id.new_froginfo_praiseTotal_h5, "field 'new_froginfo_praiseTotal_h5'", TextView.class);
      target.new_froginfo_praiseTotal_ll_h5_img = finder.findRequiredViewAsType(source, R.id.new_froginfo_praiseTotal_ll_h5_img, "field 'new_froginfo_praiseTotal_ll_h5_img'", ImageView.class);
      target.new_froginfo_praiseTotal_ll_h5 = finder.findRequiredViewAsType(source, R.id.new_froginfo_praiseTotal_ll_h5, "field 'new_froginfo_praiseTotal_ll_h5'", LinearLayout.class);
      target.new_froginfo_commentTotal_send_h5 = finder.findRequiredViewAsType(source, R.id.new_froginfo_commentTotal_send_h5, "field 'new_froginfo_commentTotal_send_h5'", TextView.class);
      target.new_froginfo_commentTotal_context_h5 = finder.findRequiredViewAsType(source, R.id.new_froginfo_commentTotal_context_h5, "field 'new_froginfo_commentTotal_context_h5'", EditText.class);
      target.new_froginfo_commentTotal_ll_h5 = finder.findRequiredViewAsType(source, R.id.new_froginfo_commentTotal_ll_h5, "field 'new_froginfo_commentTotal_ll_h5'", LinearLayout.class);
      // The field tv_title is bound to the view with id title, so the field name and the id differ
      // here.
      target.tv_title = finder.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
      target.tv_reward = finder.findRequiredViewAsType(source, R.id.tv_reward, "field 'tv_reward'", TextView.class);
      // Likewise, act_information_details_ll receives the view whose id is act_new_info_h5_ll.
      target.act_information_details_ll = finder.findRequiredViewAsType(source, R.id.act_new_info_h5_ll, "field 'act_information_details_ll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call finds target already null and throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.act_new_info_h5 = null;
      target.new_froginfo_commentTotal_h5 = null;
      target.new_froginfo_praiseTotal_h5 = null;
      target.new_froginfo_praiseTotal_ll_h5_img = null;
      target.new_froginfo_praiseTotal_ll_h5 = null;
      target.new_froginfo_commentTotal_send_h5 = null;
      target.new_froginfo_commentTotal_context_h5 = null;
      target.new_froginfo_commentTotal_ll_h5 = null;
      target.tv_title = null;
      target.tv_reward = null;
      target.act_information_details_ll = null;

      // Clearing target last makes this Unbinder unusable afterwards and lets the activity be
      // collected even if the Unbinder is kept.
      this.target = null;
    }
  }
}
