/*
 * Sets the fragment's two view fields from the inflated layout and clears them on unbind. Each
 * lookup throws if the id is missing or has the wrong view type.
 */
package com.sj33333.yimentong.partybuild;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sj33333.yimentong.partybuild.jsbridge.BridgeWebView;
import com.sj33333.yimentong.partybuild.view.VerticalSwipeRefreshLayout;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    target.bw_web = Utils.findRequiredViewAsType(source, R.id.bw_web, "field 'bw_web'", BridgeWebView.class);
    target.srl_web = Utils.findRequiredViewAsType(source, R.id.srl_web, "field 'srl_web'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bw_web = null;
    target.srl_web = null;
  }
}
