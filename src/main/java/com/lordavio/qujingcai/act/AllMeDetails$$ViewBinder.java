/*
 * Binds the twenty views that AllMeDetails reads through its annotated fields, and later clears
 * them. bind does all the work by returning an InnerUnbinder, whose constructor looks up each view
 * by resource id in the source and casts it to the field's type. Its unbind sets every one of
 * those fields back to null and then drops its own target reference, so a second unbind call
 * throws IllegalStateException.
 */
package com.lordavio.qujingcai.act;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lordavio.qujingcai.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class AllMeDetails$$ViewBinder<T extends AllMeDetails> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target between bind and unbind; a null target is the only marker that the bindings
   * were already cleared.
   */
  protected static class InnerUnbinder<T extends AllMeDetails> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is not found in the source or the view is not of
      // the given class, and the quoted field name is used in that failure. A layout lacking any
      // of these ids therefore stops binding at that line, and the fields after it stay unset.
      target.iv_all_mes_details_icon = finder.findRequiredViewAsType(source, R.id.iv_all_mes_details_icon, "field 'iv_all_mes_details_icon'", ImageView.class);
      target.iv_all_mes_two_name = finder.findRequiredViewAsType(source, R.id.iv_all_mes_two_name, "field 'iv_all_mes_two_name'", TextView.class);
      target.iv_all_mes_two_context = finder.findRequiredViewAsType(source, R.id.iv_all_mes_two_context, "field 'iv_all_mes_two_context'", TextView.class);
      target.iv_all_mes_two_time = finder.findRequiredViewAsType(source, R.id.iv_all_mes_two_time, "field 'iv_all_mes_two_time'", TextView.class);
      target.iv_all_mes_two_message = finder.findRequiredViewAsType(source, R.id.iv_all_mes_two_message, "field 'iv_all_mes_two_message'", TextView.class);
      target.all_mes_help_help = finder.findRequiredViewAsType(source, R.id.all_mes_help_help, "field 'all_mes_help_help'", TextView.class);
      target.all_mes_help_details_rl = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_rl, "field 'all_mes_help_details_rl'", RecyclerView.class);
      target.all_mes_help_help_iv = finder.findRequiredViewAsType(source, R.id.all_mes_help_help_iv, "field 'all_mes_help_help_iv'", ImageView.class);
      target.all_mes_help_details_data = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_data, "field 'all_mes_help_details_data'", TextView.class);
      target.all_mes_help_details_type = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_type, "field 'all_mes_help_details_type'", TextView.class);
      target.all_mes_help_details_type_iv = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_type_iv, "field 'all_mes_help_details_type_iv'", ImageView.class);
      target.all_mes_help_details_type_ll = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_type_ll, "field 'all_mes_help_details_type_ll'", LinearLayout.class);
      target.all_mes_help_details_help_iv = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_help_iv, "field 'all_mes_help_details_help_iv'", ImageView.class);
      target.all_mes_help_details_help_text = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_help_text, "field 'all_mes_help_details_help_text'", TextView.class);
      target.all_mes_help_details_chat_context = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_chat_context, "field 'all_mes_help_details_chat_context'", EditText.class);
      target.all_mes_help_details_send = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_send, "field 'all_mes_help_details_send'", TextView.class);
      target.all_mes_help_help_ll = finder.findRequiredViewAsType(source, R.id.all_mes_help_help_ll, "field 'all_mes_help_help_ll'", LinearLayout.class);
      // The refresh layout type comes from the tkrefreshlayout library rather than the platform,
      // so the view in the layout must be that class for this cast to pass.
      target.all_mes_help_details_tr = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_tr, "field 'all_mes_help_details_tr'", TwinklingRefreshLayout.class);
      target.all_mes_help_details_help_ll = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_help_ll, "field 'all_mes_help_details_help_ll'", LinearLayout.class);
      target.all_mes_details_gl = finder.findRequiredViewAsType(source, R.id.all_mes_details_gl, "field 'all_mes_details_gl'", GridView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Guards against unbinding twice, since the target reference is dropped at the end of the
      // first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling each field releases the activity's hold on its views. Any code in AllMeDetails
      // that touches these fields after unbind will see null.
      target.iv_all_mes_details_icon = null;
      target.iv_all_mes_two_name = null;
      target.iv_all_mes_two_context = null;
      target.iv_all_mes_two_time = null;
      target.iv_all_mes_two_message = null;
      target.all_mes_help_help = null;
      target.all_mes_help_details_rl = null;
      target.all_mes_help_help_iv = null;
      target.all_mes_help_details_data = null;
      target.all_mes_help_details_type = null;
      target.all_mes_help_details_type_iv = null;
      target.all_mes_help_details_type_ll = null;
      target.all_mes_help_details_help_iv = null;
      target.all_mes_help_details_help_text = null;
      target.all_mes_help_details_chat_context = null;
      target.all_mes_help_details_send = null;
      target.all_mes_help_help_ll = null;
      target.all_mes_help_details_tr = null;
      target.all_mes_help_details_help_ll = null;
      target.all_mes_details_gl = null;

      // Cleared last, so the check above trips on any later call.
      this.target = null;
    }
  }
}
