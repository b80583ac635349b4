/*
 * Binds AllNeDetailsH5Act's view fields and click handler through ButterKnife: bind builds an
 * InnerUnbinder whose constructor looks up every view from source, writes it into the activity's
 * fields and attaches click listeners, and unbind reverses that. Five views get a
 * DebouncingOnClickListener that forwards to the activity's single onClick, which tells them apart
 * by view id. Each of those five views is also kept in a private field so unbind can detach its
 * listener, including the two that have no field on the activity. unbind may be called only once,
 * because the nulled target marks the bindings as cleared.
 */
package com.lordavio.qujingcai.act;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lordavio.qujingcai.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.smtt.sdk.WebView;

public class AllNeDetailsH5Act$$ViewBinder<T extends AllNeDetailsH5Act> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener wiring happen eagerly inside the InnerUnbinder constructor, so by
    // the time this returns every field is set or an exception has been thrown.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AllNeDetailsH5Act> implements Unbinder {
    protected T target;

    /**
     * Kept only for unbind; the listener holds target, so the view must be detached to drop that
     * reference.
     */
    private View mTypeLlView;

    private View mSendView;

    private View mHelpLlView;

    private View mNetworkUpdataView;

    private View mDisconnectNetworkView;

    /**
     * Each findRequired* call throws when the id is absent from source, and the description string
     * names the field or method in that error; castView and the AsType variants also fail when the
     * view's class does not match the field's type.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.shop_network_failure = finder.findRequiredViewAsType(source, R.id.shop_network_failure, "field 'shop_network_failure'", LinearLayout.class);
      target.disconnect_network = finder.findRequiredViewAsType(source, R.id.disconnect_network, "field 'disconnect_network'", LinearLayout.class);
      target.mWebView = finder.findRequiredViewAsType(source, R.id.all_ne_h5, "field 'mWebView'", WebView.class);
      target.all_mes_help_details_rl = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_rl, "field 'all_mes_help_details_rl'", RecyclerView.class);
      target.all_mes_help_details_data = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_data, "field 'all_mes_help_details_data'", TextView.class);
      // One lookup serves both the field and the click binding; castView turns the plain View into
      // the field's LinearLayout.
      view = finder.findRequiredView(source, R.id.all_mes_help_details_type_ll, "field 'all_mes_help_details_type_ll' and method 'onClick'");
      target.all_mes_help_details_type_ll = finder.castView(view, R.id.all_mes_help_details_type_ll, "field 'all_mes_help_details_type_ll'");
      mTypeLlView = view;
      // ButterKnife's debouncing listener drops a second tap that arrives before the main thread
      // re-enables clicks, so quick double taps reach onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.all_mes_help_details_type = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_type, "field 'all_mes_help_details_type'", TextView.class);
      target.all_mes_help_details_type_iv = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_type_iv, "field 'all_mes_help_details_type_iv'", ImageView.class);
      target.all_mes_help_details_help_iv = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_help_iv, "field 'all_mes_help_details_help_iv'", ImageView.class);
      target.all_mes_help_details_help_text = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_help_text, "field 'all_mes_help_details_help_text'", TextView.class);
      view = finder.findRequiredView(source, R.id.all_mes_help_details_send, "field 'all_mes_help_details_send' and method 'onClick'");
      target.all_mes_help_details_send = finder.castView(view, R.id.all_mes_help_details_send, "field 'all_mes_help_details_send'");
      mSendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.all_mes_help_details_chat_context = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_chat_context, "field 'all_mes_help_details_chat_context'", EditText.class);
      view = finder.findRequiredView(source, R.id.all_mes_help_details_help_ll, "field 'all_mes_help_details_help_ll' and method 'onClick'");
      target.all_mes_help_details_help_ll = finder.castView(view, R.id.all_mes_help_details_help_ll, "field 'all_mes_help_details_help_ll'");
      mHelpLlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.all_mes_help_details_tr = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_tr, "field 'all_mes_help_details_tr'", TwinklingRefreshLayout.class);
      target.all_mes_help_details_chat_rl = finder.findRequiredViewAsType(source, R.id.all_mes_help_details_chat_rl, "field 'all_mes_help_details_chat_rl'", LinearLayout.class);
      // Bound for the click only: the activity has no field for this view, so mNetworkUpdataView
      // is the sole reference kept.
      view = finder.findRequiredView(source, R.id.network_updata, "method 'onClick'");
      mNetworkUpdataView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.act_disconnect_network, "method 'onClick'");
      mDisconnectNetworkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws rather than touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears the activity's view references so it no longer points at the inflated hierarchy.
      target.shop_network_failure = null;
      target.disconnect_network = null;
      target.mWebView = null;
      target.all_mes_help_details_rl = null;
      target.all_mes_help_details_data = null;
      target.all_mes_help_details_type_ll = null;
      target.all_mes_help_details_type = null;
      target.all_mes_help_details_type_iv = null;
      target.all_mes_help_details_help_iv = null;
      target.all_mes_help_details_help_text = null;
      target.all_mes_help_details_send = null;
      target.all_mes_help_details_chat_context = null;
      target.all_mes_help_details_help_ll = null;
      target.all_mes_help_details_tr = null;
      target.all_mes_help_details_chat_rl = null;

      // Each anonymous listener captures target, so it is removed from its view before the stored
      // reference is dropped.
      mTypeLlView.setOnClickListener(null);
      mTypeLlView = null;
      mSendView.setOnClickListener(null);
      mSendView = null;
      mHelpLlView.setOnClickListener(null);
      mHelpLlView = null;
      mNetworkUpdataView.setOnClickListener(null);
      mNetworkUpdataView = null;
      mDisconnectNetworkView.setOnClickListener(null);
      mDisconnectNetworkView = null;

      // Marks the unbinder as cleared; the null check at the top relies on it.
      this.target = null;
    }
  }
}
