/*
 * Binds and releases the eight view fields InformationDetailsAct uses for its comment list, praise
 * and comment counts, comment input and pull-to-refresh container. bind returns an InnerUnbinder
 * whose constructor does every lookup at once. That object is the only handle for clearing the
 * fields again, and clearing works a single time.
 */
package com.lordavio.qujingcai.act;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lordavio.qujingcai.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class InformationDetailsAct$$ViewBinder<T extends InformationDetailsAct> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends InformationDetailsAct> implements Unbinder {
    protected T target;

    /**
     * The target is stored before the lookups so that unbind later clears the same object.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent from the source or the view is not of
      // the given class; the quoted field name describes the failing field in that error.
      target.recycle_view_information_details = finder.findRequiredViewAsType(source, R.id.recycle_view_information_details, "field 'recycle_view_information_details'", RecyclerView.class);
      target.new_froginfo_praiseTotal_ll_details = finder.findRequiredViewAsType(source, R.id.new_froginfo_praiseTotal_ll_details, "field 'new_froginfo_praiseTotal_ll_details'", LinearLayout.class);
      target.new_froginfo_praiseTotal_details = finder.findRequiredViewAsType(source, R.id.new_froginfo_praiseTotal_details, "field 'new_froginfo_praiseTotal_details'", TextView.class);
      target.new_froginfo_commentTotal_details = finder.findRequiredViewAsType(source, R.id.new_froginfo_commentTotal_details, "field 'new_froginfo_commentTotal_details'", TextView.class);
      target.new_froginfo_praiseTotal_ll_details_img = finder.findRequiredViewAsType(source, R.id.new_froginfo_praiseTotal_ll_details_img, "field 'new_froginfo_praiseTotal_ll_details_img'", ImageView.class);
      target.new_froginfo_commentTotal_send_details = finder.findRequiredViewAsType(source, R.id.new_froginfo_commentTotal_send_details, "field 'new_froginfo_commentTotal_send_details'", TextView.class);
      target.new_froginfo_commentTotal_context_details = finder.findRequiredViewAsType(source, R.id.new_froginfo_commentTotal_context_details, "field 'new_froginfo_commentTotal_context_details'", EditText.class);
      // The refresh container comes from the tkrefreshlayout library but is looked up the same way
      // as the platform views.
      target.refresh_information_details = finder.findRequiredViewAsType(source, R.id.refresh_information_details, "field 'refresh_information_details'", TwinklingRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, which would otherwise pass silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recycle_view_information_details = null;
      target.new_froginfo_praiseTotal_ll_details = null;
      target.new_froginfo_praiseTotal_details = null;
      target.new_froginfo_commentTotal_details = null;
      target.new_froginfo_praiseTotal_ll_details_img = null;
      target.new_froginfo_commentTotal_send_details = null;
      target.new_froginfo_commentTotal_context_details = null;
      target.refresh_information_details = null;

      // Dropping the reference marks the bindings as cleared, so the next call reaches the guard
      // above.
      this.target = null;
    }
  }
}
