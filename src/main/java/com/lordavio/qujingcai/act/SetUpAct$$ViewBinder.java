/*
 * Wires SetUpAct's layout views into its fields and sends clicks on four views to its onClick.
 * bind creates an InnerUnbinder, and its constructor does all the work. It looks up each required
 * view in source through Finder, assigns the typed fields on the target, and attaches a debouncing
 * click listener to the four clickable views, keeping a reference to each one. unbind reverses
 * this: it nulls the target's fields, detaches the listeners and drops its own references. It may
 * run only once per bind.
 */
package com.lordavio.qujingcai.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lordavio.qujingcai.R;

public class SetUpAct$$ViewBinder<T extends SetUpAct> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned unbinder is the only handle that can later undo these bindings.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Simplest possible implementation of {@link Unbinder}.
   */
  protected static class InnerUnbinder<T extends SetUpAct> implements Unbinder {
    protected T target;

    /**
     * These four views are held only so unbind can remove their click listeners; two of them have
     * no field on the target, so these are their only references.
     */
    private View phoneBindingView;
    private View fragInfoSetUpView;
    private View setUpCleanUpRlView;
    private View setUpWithdrawFromView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and method in the error Finder raises when the id
      // is absent from the layout.
      view = finder.findRequiredView(source, R.id.phone_binding, "field 'phone_binding' and method 'onClick'");
      // castView returns the view as the field's declared type, RelativeLayout.
      target.phone_binding = finder.castView(view, R.id.phone_binding, "field 'phone_binding'");
      phoneBindingView = view;
      // The debouncing listener filters rapid repeated taps before doClick forwards the view to
      // the activity's shared onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.set_up_cachel = finder.findRequiredViewAsType(source, R.id.set_up_cache, "field 'set_up_cachel'", TextView.class);
      target.set_up_bind = finder.findRequiredViewAsType(source, R.id.set_up_bind, "field 'set_up_bind'", ImageView.class);
      target.iv_right = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
      target.set_up_no_bing = finder.findRequiredViewAsType(source, R.id.set_up_no_bing, "field 'set_up_no_bing'", TextView.class);
      view = finder.findRequiredView(source, R.id.set_up_withdraw_from, "field 'set_up_withdraw_from' and method 'onClick'");
      target.set_up_withdraw_from = finder.castView(view, R.id.set_up_withdraw_from, "field 'set_up_withdraw_from'");
      setUpWithdrawFromView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.set_up_notice_ll = finder.findRequiredViewAsType(source, R.id.set_up_notice_ll, "field 'set_up_notice_ll'", LinearLayout.class);
      target.set_up_notice_rl_bg = finder.findRequiredViewAsType(source, R.id.set_up_notice_rl_bg, "field 'set_up_notice_rl_bg'", LinearLayout.class);
      // This view has no field on the target and is bound for its click only.
      view = finder.findRequiredView(source, R.id.set_up_clean_up_rl, "method 'onClick'");
      setUpCleanUpRlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.frag_info_set_up, "method 'onClick'");
      fragInfoSetUpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call lands here, because target is set to null at the end of the first
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.phone_binding = null;
      target.set_up_cachel = null;
      target.set_up_bind = null;
      target.iv_right = null;
      target.set_up_no_bing = null;
      target.set_up_withdraw_from = null;
      target.set_up_notice_ll = null;
      target.set_up_notice_rl_bg = null;

      // The listeners are detached before the references are dropped, so the anonymous listeners
      // no longer keep the target reachable through these views.
      phoneBindingView.setOnClickListener(null);
      phoneBindingView = null;
      setUpWithdrawFromView.setOnClickListener(null);
      setUpWithdrawFromView = null;
      setUpCleanUpRlView.setOnClickListener(null);
      setUpCleanUpRlView = null;
      fragInfoSetUpView.setOnClickListener(null);
      fragInfoSetUpView = null;

      this.target = null;
    }
  }
}
