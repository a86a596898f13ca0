/*
 * Inflates the recommend_view layout into itself in initViews and leaves the title and listener
 * hooks to the base class; the constructor calls the base class's init.
 */
package com.smart.cosmetologe;

import android.content.Context;
import android.view.LayoutInflater;

import com.smart.base.BaseRelativeLayout;
import com.welreza.lvdong.R;

public class FitnessView extends BaseRelativeLayout{
    public FitnessView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.recommend_view, this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();

    }

    @Override
    protected void initListener() {
        super.initListener();
    }
}
