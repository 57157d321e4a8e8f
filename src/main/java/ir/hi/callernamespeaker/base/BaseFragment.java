package ir.hi.callernamespeaker.base;

import android.support.v4.app.Fragment;

/**
 * Application specific Fragment.
 */
public class BaseFragment extends Fragment {
}
