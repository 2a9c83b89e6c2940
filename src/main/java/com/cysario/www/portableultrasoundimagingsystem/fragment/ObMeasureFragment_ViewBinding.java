/*
 * Binds the measurement fragment's layout to thirteen ObMeasureFragment fields and sends clicks on
 * seven buttons to the fragment's single onViewClicked method. The constructor resolves each view
 * by id under source and assigns it to the fragment. For each button it also keeps a private
 * reference and attaches a debounced listener. unbind undoes this: it nulls the fragment fields,
 * detaches the seven listeners and clears target. Construction must come before any use of those
 * fields, and unbind may run only once per instance.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

/**
 * The seven private View fields duplicate the button fields on the fragment, so unbind can still
 * detach listeners after those fragment fields are null.
 */
public class ObMeasureFragment_ViewBinding<T extends ObMeasureFragment> implements Unbinder {
  protected T target;

  private View saveView;

  private View cleanView;

  private View recordView;

  private View cleanAllView;

  private View measureView;

  private View polyembryonyView;

  private View muMeasureView;

  @UiThread
  public ObMeasureFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source, or through castView if the
    // view is not a Button. The quoted description only appears in that exception's message.
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure_save, "field 'btObMesaureSave' and method 'onViewClicked'");
    target.btObMesaureSave = Utils.castView(view, R.id.bt_ob_mesaure_save, "field 'btObMesaureSave'", Button.class);
    saveView = view;
    // The debounced listener drops repeat taps until the main thread re-enables clicks. It
    // forwards to onViewClicked, which receives the clicked button as v and must branch on it
    // because all seven buttons share the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure_clean, "field 'btObMesaureClean' and method 'onViewClicked'");
    target.btObMesaureClean = Utils.castView(view, R.id.bt_ob_mesaure_clean, "field 'btObMesaureClean'", Button.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure_record, "field 'btObMesaureRecord' and method 'onViewClicked'");
    target.btObMesaureRecord = Utils.castView(view, R.id.bt_ob_mesaure_record, "field 'btObMesaureRecord'", Button.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure_clean_all, "field 'btObMesaureCleanAll' and method 'onViewClicked'");
    target.btObMesaureCleanAll = Utils.castView(view, R.id.bt_ob_mesaure_clean_all, "field 'btObMesaureCleanAll'", Button.class);
    cleanAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_mesaure, "field 'btObMesaure' and method 'onViewClicked'");
    target.btObMesaure = Utils.castView(view, R.id.bt_ob_mesaure, "field 'btObMesaure'", Button.class);
    measureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_polyembryony, "field 'btObPolyembryony' and method 'onViewClicked'");
    target.btObPolyembryony = Utils.castView(view, R.id.bt_ob_polyembryony, "field 'btObPolyembryony'", Button.class);
    polyembryonyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both list views are requested as MyRecvclerView, so the view at each of these ids must be
    // that class or a subclass, or the lookup throws.
    target.rvObMesaure = Utils.findRequiredViewAsType(source, R.id.rv_ob_mesaure, "field 'rvObMesaure'", MyRecvclerView.class);
    target.llObMesaure = Utils.findRequiredViewAsType(source, R.id.ll_ob_mesaure, "field 'llObMesaure'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_mu_mesaure, "field 'btMuMesaure' and method 'onViewClicked'");
    target.btMuMesaure = Utils.castView(view, R.id.bt_mu_mesaure, "field 'btMuMesaure'", Button.class);
    muMeasureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvMuMesaure = Utils.findRequiredViewAsType(source, R.id.rv_mu_mesaure, "field 'rvMuMesaure'", MyRecvclerView.class);
    target.llMeqMesaure = Utils.findRequiredViewAsType(source, R.id.ll_meq_mesaure, "field 'llMeqMesaure'", LinearLayout.class);
    target.llOb = Utils.findRequiredViewAsType(source, R.id.ll_ob, "field 'llOb'", LinearLayout.class);
    target.llMu = Utils.findRequiredViewAsType(source, R.id.ll_mu, "field 'llMu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran, so a second call throws IllegalStateException
    // instead of dereferencing the cleared view fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all thirteen fields leaves the fragment holding no reference to the bound views.
    target.btObMesaureSave = null;
    target.btObMesaureClean = null;
    target.btObMesaureRecord = null;
    target.btObMesaureCleanAll = null;
    target.btObMesaure = null;
    target.btObPolyembryony = null;
    target.rvObMesaure = null;
    target.llObMesaure = null;
    target.btMuMesaure = null;
    target.rvMuMesaure = null;
    target.llMeqMesaure = null;
    target.llOb = null;
    target.llMu = null;

    // Listeners are removed before the references are dropped. Each anonymous listener holds the
    // fragment, so this breaks the link from the buttons back to it.
    saveView.setOnClickListener(null);
    saveView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    cleanAllView.setOnClickListener(null);
    cleanAllView = null;
    measureView.setOnClickListener(null);
    measureView = null;
    polyembryonyView.setOnClickListener(null);
    polyembryonyView = null;
    muMeasureView.setOnClickListener(null);
    muMeasureView = null;

    // Set to null last, which marks this binding as used up for the check at the start of unbind.
    this.target = null;
  }
}
