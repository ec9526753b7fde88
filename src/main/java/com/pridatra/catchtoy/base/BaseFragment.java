package com.pridatra.catchtoy.base;

import android.support.v4.app.Fragment;

/**
 * Base of the plain fragments, which inflate and bind their own views.
 */
public class BaseFragment extends Fragment {
}
