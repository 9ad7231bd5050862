/*
 * Presenter contract that also hands back its host BaseActivity, never null.
 */
package com.valvotra.goodcar.adapter;

import android.support.annotation.NonNull;

import com.valvotra.goodcar.activity.BaseActivity;

public interface ActivityPresenter extends Presenter {

    @NonNull
    BaseActivity getActivity();
}
