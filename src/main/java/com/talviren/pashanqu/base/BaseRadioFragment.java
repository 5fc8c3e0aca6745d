/*
 * Fragment base that also registers as a radio group listener; the check-change handler does
 * nothing, so subclasses override it.
 */
package com.talviren.pashanqu.base;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

public class BaseRadioFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    }
}
