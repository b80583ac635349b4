/*
 * Binds the ten view fields of MainActivity to their layout ids through Butter Knife's Finder and
 * later clears them. bind creates an InnerUnbinder, whose constructor does every lookup and keeps
 * the activity. unbind nulls the same fields and drops the activity, so it can run only once per
 * bind.
 */
package com.lordavio.qujingcai.act;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.view.DragFloatActionButton;

/**
 * Entry point for ButterKnife.bind; all the work happens in the InnerUnbinder constructor, and the
 * returned object is what later releases the views.
 */
public class MainActivity$$ViewBinder<T extends com.lordavio.qujingcai.act.MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.lordavio.qujingcai.act.MainActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: findRequiredViewAsType throws if the id is absent from source or
     * the view is not of the given class, so a layout change that drops or retypes one of these
     * ids fails at bind time.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.shop_network_failure = finder.findRequiredViewAsType(source, R.id.shop_network_failure, "field 'shop_network_failure'", LinearLayout.class);
      target.disconnect_network = finder.findRequiredViewAsType(source, R.id.disconnect_network, "field 'disconnect_network'", LinearLayout.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
      target.jdd_h5_root = finder.findRequiredViewAsType(source, R.id.jdd_h5_root, "field 'jdd_h5_root'", LinearLayout.class);
      target.demo_txt = finder.findRequiredViewAsType(source, R.id.demo_txt, "field 'demo_txt'", TextView.class);
      target.network_updata = finder.findRequiredViewAsType(source, R.id.network_updata, "field 'network_updata'", Button.class);
      target.main_back = finder.findRequiredViewAsType(source, R.id.main_back, "field 'main_back'", RelativeLayout.class);
      target.main_top = finder.findRequiredViewAsType(source, R.id.main_top, "field 'main_top'", RelativeLayout.class);
      target.contact_dfb = finder.findRequiredViewAsType(source, R.id.contact_dfb, "field 'contact_dfb'", DragFloatActionButton.class);
      target.mWebView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.shop_network_failure = null;
      target.disconnect_network = null;
      target.progressBar = null;
      target.jdd_h5_root = null;
      target.demo_txt = null;
      target.network_updata = null;
      target.main_back = null;
      target.main_top = null;
      target.contact_dfb = null;
      target.mWebView = null;

      // Clearing the reference last lets the null check above detect a repeated unbind.
      this.target = null;
    }
  }
}
