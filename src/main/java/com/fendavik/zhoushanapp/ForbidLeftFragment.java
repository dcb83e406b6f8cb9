/*
 * An empty support-library Fragment that adds nothing to the base class.
 */
package com.fendavik.zhoushanapp;

import android.support.v4.app.Fragment;

public class ForbidLeftFragment extends Fragment {

}
