/*
 * Butter Knife binding for X5FileReaderActivity. The constructor finds the three required views in
 * source and stores them in the activity's fields. unbind clears them again and can run only once.
 */
package com.sj33333.yimentong.partybuild;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sj33333.yimentong.partybuild.jsbridge.BridgeWebView;

public class X5FileReaderActivity_ViewBinding implements Unbinder {
  private X5FileReaderActivity target;

  public X5FileReaderActivity_ViewBinding(X5FileReaderActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is missing or has another type.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_x5_file_reader, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView_PDFJS, "field 'webView'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    X5FileReaderActivity target = this.target;
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.toolbar = null;
    target.webView = null;
  }
}
